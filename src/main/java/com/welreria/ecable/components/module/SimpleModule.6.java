/*
 * Handles mouse-driven drawing on the canvas for wires, text boxes, shapes and measures. Each
 * initializer looks up a named MouseState from the state manager and installs press, drag, move
 * and release executors, so whichever state is active decides which handlers run. Work in progress
 * lives in shared fields: the wire in wireDrawHelper, the shape in shapeDrawHelper, the measure in
 * dropManager and the text box preview in textBoxGlass. A drawing is finished by sending a paste
 * command or recording an undo action, and then resetStates() is called. The wire helpers and
 * checkForComponentDrop decide whether a drawn or dropped item is discarded, attached or pasted.
 */
package com.welreria.ecable.components.module;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.module.execution.MouseExecutor;
import com.welreria.ecable.components.module.execution.MouseState;
import com.welreria.ecable.components.module.helpers.LabelHelper;
import com.welreria.ecable.components.module.helpers.URHelper;
import com.welreria.ecable.components.module.helpers.WireDrawHelper;
import com.welreria.ecable.components.module.overlay.OverlaySelectionListener;
import com.welreria.ecable.components.text.TextBoxEditing;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompAbstractWire;
import com.welreria.ecable.containers.components.ECCompMeasure;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.components.helpers.CommandHelper;
import com.welreria.ecable.containers.components.helpers.ConductorCollisionData;
import com.welreria.ecable.containers.components.helpers.ShapeDrawHelper;
import com.welreria.ecable.containers.components.uractions.MultiAction;
import com.welreria.ecable.listeners.ConductorChangeListener;
import com.welreria.ecable.utils.calc.Units;
import com.shared.components.draw.MultiSelectionSquare;
import com.shared.general.Project;
import com.sparescripts.containers.DPoint;
import com.sparescripts.containers.FPoint;
import com.sparescripts.draw.DrawUtils;
import com.sparescripts.utils.GeoUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

public class SimpleModule extends AbstractModule implements ConductorChangeListener, OverlaySelectionListener
{
	protected ShapeDrawHelper shapeDrawHelper = new ShapeDrawHelper();
	protected WireDrawHelper wireDrawHelper = new WireDrawHelper();
	protected LabelHelper labelHelper = new LabelHelper();
	protected URHelper urHelper = new URHelper();
	/**
	 * Holds the components found by the last end-point collision check; drawSelectedConductor
	 * empties and refills it on every call.
	 */
	private MultiSelectionSquare squareLayer = new MultiSelectionSquare();

	/**
	 * Preview box that is resized while dragging in the text-box state. On release a copy of it is
	 * pasted, so this instance is reused and never added itself.
	 */
	private ECCompTextBox textBoxGlass = new ECCompTextBox();

	/**
	 * Set together with newTextBoxRef only after the pasted box has been found and its edit dialog
	 * opened.
	 */
	private boolean isNewTextBoxBeingCreated = false;

	private ECCompTextBox newTextBoxRef = null;

	//deletes a wire that has too few points, returns true if it was deleted
	private boolean cancelDrawWire() {
		ECCompAbstractWire wire = wireDrawHelper.getWire();
		boolean deleted = false;
		// A wire whose point list has fewer than 4 entries counts as too short and is removed
		// through deleteData with the flag false.
		if (wire != null && wire.getPoints().size() < 4) {
			List<ECDataUI> toDelete = new ArrayList<>();
			toDelete.add(wire);
			deleteData(toDelete, false);
			deleted = true;
		}

		// Cursor, active rectangle and states are reset whether or not anything was deleted.
		Director.getInstance().setCursor(Cursor.getDefaultCursor());
		activeRect.setDrawable(false);
		resetStates();
		return deleted;
	}

	/**
	 * In this state one end of an existing wire follows the pointer. wireDrawHelper.getSide()
	 * chooses the end: true moves the first point and false moves the last. A button press ends
	 * the edit.
	 */
	private void initializeStateDrawConductorLinearEdit() {
		MouseState mouseState = this.stateManager.getStateWithName(DefaultStates.STATE_DRAW_LINEAR_CONDUCTORS_EDIT.getName());
		if (mouseState == null) return;

		mouseState.setMousePressedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e);
				if (SwingUtilities.isLeftMouseButton(e)) {
					// Hit-tests a 1x1 area at the pointer on componentLayer in graphics order. If
					// something lies there and a wire is being edited, the chosen end of the wire
					// is attached to it.
					ECDataUI data = compManager.checkForComponentCollisionGraphicsOrder(p.x, p.y, 1, 1, componentLayer);
					ECCompAbstractWire wire = wireDrawHelper.getWire();
					if (wire != null && data != null) {
						wire.attachToConductor(data, wireDrawHelper.getSide());
					}
					redrawCanvas();
				}

				// Any press, left or not, ends the edit and returns to the default cursor and
				// states.
				Director.getInstance().setCursor(Cursor.getDefaultCursor());
				activeRect.setDrawable(false);
				resetStates();
			}
		});

		mouseState.setMouseMovedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				// The move and drag handlers do the same work, so the end tracks the pointer
				// whether or not a button is held.
				FPoint p = getCanvasCoords(e, true);
				if (wireDrawHelper.getWire() != null) {
					ECCompAbstractWire wire = wireDrawHelper.getWire();
					if (wireDrawHelper.getSide()) {
						wire.setFirstPoint(p);
					} else {
						wire.setLastPoint(p);
					}

					// The wire is revalidated before the collision squares and selection renderer
					// are refreshed, so the highlights match the new geometry.
					wire.revalidate();
					updateCollisionSquares();
					revalidateSelectionRenderer();

					redrawCanvas();
				}
			}
		});

		mouseState.setMouseDraggedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e, true);

				if (wireDrawHelper.getWire() != null) {
					ECCompAbstractWire wire = wireDrawHelper.getWire();

					if (wireDrawHelper.getSide()) {
						wire.setFirstPoint(p);
					} else {
						wire.setLastPoint(p);
					}

					wire.revalidate();
					updateCollisionSquares();
					revalidateSelectionRenderer();

					redrawCanvas();
				}
			}
		});
	}

	private void initializeStateDrawTextBox() {
		MouseState mouseState = this.stateManager.getStateWithName(DefaultStates.STATE_DRAW_TEXT_BOX.getName());
		if (mouseState == null) return;

		mouseState.setMousePressedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				textBoxGlass.setDrawable(true);

				// Both the pointer and initialCanvasPos are scaled and then passed through the
				// grid calculator. convertToPositiveCoords then fills selectionRect with a
				// normalized rectangle for any drag direction. The press handler does the same
				// work as the drag handler, so the preview appears as soon as the button is
				// pressed.
				DrawUtils.convertToPositiveCoords(compManager.getGridCalculator().transformX(canvas.convertToScaledCordsX(e.getX())), compManager.getGridCalculator().transformY(canvas.convertToScaledCordsY(e.getY())), compManager.getGridCalculator().transformX(initialCanvasPos.x), compManager.getGridCalculator().transformY(initialCanvasPos.y), selectionRect);
				textBoxGlass.setPosition(selectionRect.getPosition().x, selectionRect.getPosition().y);
				textBoxGlass.setSize(selectionRect.getBoundingBox().width, selectionRect.getBoundingBox().height);

				canvas.redraw();
			}
		});

		mouseState.setMouseDraggedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				textBoxGlass.setDrawable(true);

				DrawUtils.convertToPositiveCoords(compManager.getGridCalculator().transformX(canvas.convertToScaledCordsX(e.getX())), compManager.getGridCalculator().transformY(canvas.convertToScaledCordsY(e.getY())), compManager.getGridCalculator().transformX(initialCanvasPos.x), compManager.getGridCalculator().transformY(initialCanvasPos.y), selectionRect);
				textBoxGlass.setPosition(selectionRect.getPosition().x, selectionRect.getPosition().y);
				textBoxGlass.setSize(selectionRect.getBoundingBox().width, selectionRect.getBoundingBox().height);

				canvas.redraw();
			}
		});

		mouseState.setMouseReleasedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				textBoxGlass.setDrawable(false);

				stateManager.setActiveState(DefaultStates.STATE_NO_COMPONENTS_SELECTED.getName());

				float w = textBoxGlass.getSize().width;
				float h = textBoxGlass.getSize().height;

				Dimension minSize = textBoxGlass.getMinSize();

				// Width is clamped to at least the minimum width plus 75, and height to at least
				// the minimum height. Example: with a minimum of 40x20, a drag of 60x10 becomes
				// 115x20.
				if (minSize.width + 75 > w) {
					w = minSize.width + 75;
				}
				if (minSize.height > h) {
					h = minSize.height;
				}

				textBoxGlass.setSize(w, h);

				//set the border to invisible
				textBoxGlass.setBorderColor(new Color(255, 255, 255, 0));

				// The copy is pasted, not the preview, at the preview position snapped through the
				// grid calculator.
				ECCompTextBox pastedTextBox = textBoxGlass.getCopy();
				FPoint p = new FPoint(compManager.getGridCalculator().transformX(textBoxGlass.getPosition().x), compManager.getGridCalculator().transformY(textBoxGlass.getPosition().y));
				CommandHelper.sendCommandPasteComponentsUI(new ECDataUI[] {pastedTextBox}, dataHandler, uiHandler, null, null, p, this);

				// Queuing the work twice puts the lookup behind events already waiting on the
				// event thread at release and behind the events those post.
				SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(() -> {
					//WARNING: take caution when modifying this code, it depends on the paste command being processed first
					//it checks if the pasted component was added and then opens edit dialog over it

					ECCompTextBox newTextBox = null;

					// The pasted box is found by position: the first text box within 1 unit of p
					// on both axes. For example, a box at (100.4, 50) matches p = (100, 50).
					for (ECDataUI comp : compManager.getComponents()) {
						if (!(comp instanceof ECCompTextBox)) continue;

						float lx = Math.abs(comp.getPosition().x - p.getX());
						float ly = Math.abs(comp.getPosition().y - p.getY());

						if (lx < 1f && ly < 1f) {
							newTextBox = (ECCompTextBox)comp;
							break;
						}
					}

					// If no box matches, nothing is selected and no dialog opens.
					if (newTextBox != null) {
						compManager.selectComponent(newTextBox);
						stateManager.setActiveState(DefaultStates.STATE_COMPONENTS_SELECTED.getName());

						isNewTextBoxBeingCreated = true;
						newTextBoxRef = newTextBox;

						TextBoxEditing.show(newTextBox, canvas, SimpleModule.this);
					}
				}));

				// These calls run straight away on release, before the queued lookup.
				resetStates();
				updateToolbars(null);
			}
		});
	}

	private void initializeDrawShapes() {
		MouseState mouseState = this.stateManager.getStateWithName(DefaultStates.STATE_DRAW_SHAPE.getName());
		if (mouseState == null) return;

		mouseState.setMousePressedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e, true);

				// A right click ends the current shape. The mouse-released handler then commits it
				// once drawingFinished() reports true.
				if (SwingUtilities.isRightMouseButton(e)) {
					shapeDrawHelper.finishDraw();

					Director.getInstance().sendCmd(ECCommands.buildCCCommand(5242880), null, this);
				} else if (SwingUtilities.isLeftMouseButton(e)) {
					// While a multi-click draw is active, each left click adds a point. Otherwise
					// the first click anchors both the position and the end at the same spot, and
					// single-instance shapes finish immediately.
					if (shapeDrawHelper.isActiveDraw()) {
						shapeDrawHelper.clickAtPoint(p.x, p.y, compManager.getGridCalculator());
					} else {
						shapeDrawHelper.setShapePosition(p.x, p.y);
						shapeDrawHelper.setShapeEndPoint(p.x, p.y, compManager.getGridCalculator());
						if (shapeDrawHelper.singleInstanceShape()) {
							shapeDrawHelper.finishDraw();
						}
					}
				}
			}
		});

		mouseState.setMouseReleasedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				// Nothing is committed until drawing has finished, so shapes that take several
				// clicks keep collecting points between releases. The shape is pasted at its own
				// position, then the helper is cleared and the drop is stopped.
				if (shapeDrawHelper.drawingFinished()) {
					ECDataUI shape = shapeDrawHelper.getShape();

					if (shape != null) {
						CommandHelper.sendCommandPasteComponentsUI(new ECDataUI[] {shape}, dataHandler, uiHandler, null, null, shape.getPosition(), this);
					}

					shapeDrawHelper.clear();
					dropManager.stopDrop();
					resetStates();

					Director.getInstance().sendCmd(ECCommands.buildCCCommand(5242880), null, this);
				}
			}
		});

		mouseState.setMouseDraggedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e, true);
				shapeDrawHelper.setShapeEndPoint(p.x, p.y, compManager.getGridCalculator());

				redrawCanvas();
			}
		});

		mouseState.setMouseMovedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e, true);
				// The end point and cursor follow the pointer only while drawing is unfinished.
				if (!shapeDrawHelper.drawingFinished()) {
					shapeDrawHelper.setShapeEndPoint(p.x, p.y, compManager.getGridCalculator());
					Director.getInstance().setCursor(shapeDrawHelper.getCursor());
					redrawCanvas();
				}
			}
		});
	}

	/**
	 * Rejects three cases: a null wire, a target that is already con1 or con2 of the wire, and a
	 * wire whose first and last points are equal. For example, first (10,10) and last (10,10)
	 * gives false.
	 */
	protected boolean acceptWireDropPoint(ECCompAbstractWire wire, ECDataUI data) {
		if (wire == null)
			return false;

		if (data != null) {
			if (wire.getCon1() == data || wire.getCon2() == data) {
				return false;
			}
		}

		FPoint first = wire.getFirstPoint();
		FPoint last = wire.getLastPoint();
		return !(last.equals(first));
	}

	private void completeDrawWire(ECDataUI conductor) {
		if (conductor == null) return;

		Project project = dataHandler.getRootProject();
		if (project != null) {
			// Stamps the user's selected length unit, in short form, under "var_unit_length", but
			// only when a root project exists.
			conductor.setDataWithKey(Units.getUserSelected(project.getPreferences()).getShort(), "var_unit_length");
		}

		List labels = labelHelper.createLabels(new ECDataUI[]{conductor}, uiHandler, compManager.getGridCalculator());

		List<ECDataUI> components = new ArrayList<>();
		components.add(conductor);
		components.addAll(labels);

		// The conductor and its labels go into one MultiAction, so a single undo removes them
		// together.
		MultiAction _multiAction =  urHelper.buildActionNewComponentModule(components, uiHandler);
		this.dataHandler.getUndoRedoManager().addAction(_multiAction);
	}

	private void initializeStateDrawMeasure() {
		MouseState mouseState = this.stateManager.getStateWithName(DefaultStates.STATE_DRAW_MEASURE.getName());
		if (mouseState == null) return;

		mouseState.setMousePressedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				// On press the Control key decides the second argument of getCanvasCoords. A fresh
				// measure is then made the drop component with both ends at the pointer.
				boolean isShiftDown = e.isControlDown();
				FPoint p = getCanvasCoords(e, isShiftDown);

				ECCompMeasure conductor = new ECCompMeasure();

				dropManager.setDropComp(conductor);
				conductor.setFirstPoint(p.x, p.y);
				conductor.setLastPoint(p.x, p.y);
				conductor.revalidate();
				redrawCanvas();
			}
		});

		mouseState.setMouseDraggedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				FPoint p = getCanvasCoords(e);

				if (dropManager.getDropComp() instanceof ECCompMeasure) {
					ECCompMeasure comp = (ECCompMeasure)dropManager.getDropComp();

					// With Control or Meta held, the pointer position is passed along with the
					// current last point and the first point as anchor. The step angle is given in
					// radians.
					if (e.isControlDown() || e.isMetaDown()) {
						//limit line to 15 degrees angles
						DPoint p1 = GeoUtils.moveLinePointLimitAngle(p.x, p.y, comp.getLastPoint().x, comp.getLastPoint().y, comp.getFirstPoint().x, comp.getFirstPoint().y, 0.2617993877991494);
						comp.setLastPoint((float)p1.getX(), (float)p1.getY());
					} else {
						comp.setLastPoint(p.x, p.y);
					}

					comp.revalidate();
					redrawCanvas();
				}
			}
		});

		mouseState.setMouseReleasedExecutor(new MouseExecutor() {
			@Override
			public void executeMouseEvent(MouseEvent e) {
				if (dropManager.getDropComp() instanceof ECCompMeasure) {
					ECCompMeasure comp = (ECCompMeasure)dropManager.getDropComp();

					// Length is the straight distance between the two ends. For example, (0,0) to
					// (3,4) gives 5, described as "5.00 cm".
					float length = (float)GeoUtils.calcHypotenuse(comp.getFirstPoint().x, comp.getFirstPoint().y, comp.getLastPoint().x, comp.getLastPoint().y);
					comp.setLength(length);
					comp.setDescription(String.format("%.2f", length) + " cm");
					comp.revalidate();

					createNewComponent(comp, null);
					dropManager.stopDrop();
					resetStates();
				}

			}
		});
	}

	//if detects drop collision triggers drop action otherwise sends attach wire or paste command
	private boolean checkForComponentDrop(ECDataUI data, float dx, float dy) {
		// Returns true only when the collision-based drop handles the item. The attach-wire and
		// paste branches both return false.
		if (data == null)
			return false;

		if (performDropWithCollisionDataPack(checkForComponentActiveCollision(data, dx, dy), dx, dy))
			return true;

		//special case, it looks for possible wire attachment without any other collisions.
		if (data instanceof ECCompAbstractWire) {
			// The drop action is stopped before the attach command is sent, with the wire's type
			// and the grid-snapped point.
			stopDropAction();

			FPoint p = new FPoint(compManager.getGridCalculator().transformX(dx), compManager.getGridCalculator().transformY(dy));
			CommandHelper.sendAMCommandAttachWire(null, data.getType(), p, this);

		} //other components are just pasted
		else {
			// The point is snapped the same way as for wires, and this module is passed to the
			// paste command as well as being its sender.
			CommandHelper.sendCommandPasteComponentsUI(new ECDataUI[] {data}, dataHandler, uiHandler, this, null, new FPoint(compManager.getGridCalculator().transformX(dx), compManager.getGridCalculator().transformY(dy)), this);
		}

		return false;
	}

	public void forceRedrawCanvas() {
		this.canvas.redraw();
	}

	private void drawSelectedConductor(FPoint currentPoint) {
		if (currentPoint == null) return;

		// Moves the end point of the selected conductor to the given point, marks the file entry
		// modified and stores the point in oldCanvasPos.
		compManager.setEndPointOfConductor(currentPoint.x, currentPoint.y);
		dataHandler.getFileEntry().setModified(true);
		oldCanvasPos.setLocation(currentPoint.x, currentPoint.y);

		List<ConductorCollisionData> cstpacks = compManager.getConductorEndPointCollisionForSelectedWires();

		// The square layer is cleared even when no collision list comes back, so stale highlights
		// never remain.
		squareLayer.removeAll();
		if (cstpacks != null) {
			for (ConductorCollisionData pack : cstpacks) {
				this.squareLayer.addData(pack.getData());
			}
		}

		canvas.redraw();
	}
}
