/*
 * Swing HTML editor kit whose view factory swaps in custom views for lists, paragraphs and inline
 * text. List blocks compute their left gutter from the font each item's marker will be drawn in,
 * then paint their markers through a wrapping MarkerView so the style sheet's list painter sees
 * item attributes rebuilt from the item's first text. When the zoom is not 1, paragraphs scale tab
 * stops and inline runs scale fonts by the same factor. The static helpers are shared with
 * TextHTML and the list views.
 */
package com.welreria.ecable.components.text;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.GlyphView;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.BlockView;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;
import javax.swing.text.html.ParagraphView;
import javax.swing.text.html.StyleSheet;

/**
 * HTML kit that sizes {@code <ol>}/{@code <ul>} gutters from the list marker font and
 * scales fonts and tab stops by a zoom factor.
 */
public final class ConsistentHTMLEditorKit extends HTMLEditorKit
{
	
	/**
	 * Always finite and positive, because the constructor replaces anything else with 1.
	 */
	private final float zoom;
	
	private final ViewFactory factory = new HTMLEditorKit.HTMLFactory()
		{
			@Override
			public View create(Element elem)
			{
				final String tag = elem.getName();
				// Only ol and ul get the custom block view; every other element falls through to
				// the default factory and the zoom wrappers below.
				if ("ol".equals(tag) || "ul".equals(tag))
				{
					return new BlockView(elem, View.Y_AXIS)
						{
							@Override
							public float getAlignment(int axis)
							{
								return 0.5f;
							}
							
							// Keeps the default inset when CSS sets margin-left, when the view is
							// not yet in a container (no font metrics), or when the list is empty.
							@Override
							protected short getLeftInset()
							{
								if (getElement().getAttributes().isDefined(CSS.Attribute.MARGIN_LEFT) || getContainer() == null || getViewCount() == 0)
									return super.getLeftInset();
								else
								{
									int max = 0;
									// Numbering begins at the list's start attribute, or 1 when it
									// is missing or not an integer.
									int number = listNumber(getElement().getAttributes(), HTML.Attribute.START, 1);
									for (int i = 0; i < getViewCount(); i++)
									{
										View child = getView(i);
										if ("li".equals(child.getElement().getName()))
										{
											// An li value attribute restarts the count, and later
											// items continue from it: start=3 gives 3, 4, and
											// value=10 on the third item gives 10.
											number = listNumber(child.getElement().getAttributes(), HTML.Attribute.VALUE, number);
											Font font = getListMarkerFont(child);
											FontMetrics metrics = getContainer().getFontMetrics(font);
											// Ordered lists measure the real label, such as "12.";
											// unordered lists use a third of the font size for the
											// bullet, so 12pt gives 4.
											int marker = "ol".equals(getElement().getName()) ? metrics.stringWidth(Integer.toString(number) + ".") : (font.getSize() / 3);
											// If "00" measures 14px and "3." 9px, this item needs
											// 14 + 9 + 5 = 28; the widest item sets the inset for
											// the whole list.
											int inset = metrics.stringWidth("00") + marker + 5;
											max = Math.max(max, inset);
											number++;
										}
									}
									// Clamped because the inset is returned as a short.
									return (short) Math.min(Short.MAX_VALUE, max);
								}
							}
							
							@Override
							public void paint(Graphics graphics, Shape shape)
							{
								// Children are painted first, so the markers are drawn over the
								// laid-out items at each child's allocation.
								super.paint(graphics, shape);
								final StyleSheet.ListPainter painter = getStyleSheet().getListPainter(getAttributes());
								// Built with null attributes, so each child the painter reads
								// through getView comes back wrapped with marker attributes taken
								// from that item's first text.
								final MarkerView marker = new MarkerView(this, null);
								for (int i = 0; i < getViewCount(); i++)
								{
									final Shape allocation = getChildAllocation(i, shape);
									if (null != allocation)
									{
										final Rectangle box = allocation.getBounds();
										painter.paint(graphics, box.x, box.y, box.width, box.height, marker, i);
									}
								}
							}
						};
				}
				View view = super.create(elem);
				if (ConsistentHTMLEditorKit.this.zoom != 1.0f
						&& view.getClass() == ParagraphView.class)
				{
					// Tab stops are computed by the unzoomed base logic and then mapped back to
					// zoomed space.
					return new ParagraphView(elem)
						{
							@Override
							public float nextTabStop(float x, int tabOffset)
							{
								float base = getTabBase();
								// With zoom 2, base 10 and x 50, the lookup uses x 30; if the base
								// stop is 82, the result is 10 + 72 × 2 = 154.
								return base + (super.nextTabStop(base + (x - base) / ConsistentHTMLEditorKit.this.zoom, tabOffset) - base) * ConsistentHTMLEditorKit.this.zoom;
							}
						};
				}
				else if (ConsistentHTMLEditorKit.this.zoom != 1.0f
						&& view.getClass() == InlineView.class)
				{
					return new InlineView(elem)
						{
							@Override
							public Font getFont()
							{
								Font base = super.getFont();
								// A 12pt run at zoom 1.5 renders at 18pt.
								return base.deriveFont(base.getSize2D()
										* ConsistentHTMLEditorKit.this.zoom);
							}
						};
				}
				return view;
			}
		};
	
	public ConsistentHTMLEditorKit()
	{
		this(1.0f);
	}
	
	public ConsistentHTMLEditorKit(float zoom)
	{
		// Zero, negative, NaN or infinite values fall back to 1, so the zoom branches in the
		// factory are skipped.
		this.zoom = Float.isFinite(zoom) && zoom > 0.0f ? zoom : 1.0f;
	}
	
	public float getZoom()
	{
		return zoom;
	}
	
	/**
	 * Returns the single factory created with this kit, so every view it builds uses this kit's
	 * zoom.
	 */
	@Override
	public ViewFactory getViewFactory()
	{
		return factory;
	}
	
	/**
	 * Returns fallback both when the attribute is missing and when its text is not an integer, so
	 * "x" or "2a" leave the current count unchanged.
	 */
	private static int listNumber(AttributeSet attrs, HTML.Attribute key, int fallback)
	{
		Object value = attrs.getAttribute(key);
		if (null != value)
		{
			try
			{
				return Integer.parseInt(value.toString());
			}
			catch (NumberFormatException e)
			{
				return fallback;
			}
		}
		return fallback;
	}
	
	/**
	 * Depth-first search that returns the first glyph view under the given view, or null when the
	 * subtree has none.
	 */
	private static GlyphView firstText(View view)
	{
		if (view instanceof GlyphView)
			return (GlyphView)view;
		for (int i = 0; i < view.getViewCount(); i++)
		{
			GlyphView result = firstText(view.getView(i));
			if (null != result)
				return result;
		}
		return null;
	}
	
	/** Font of the item's first text, or of the item itself when it has no text. */
	public static Font getListMarkerFont(View item)
	{
		GlyphView text = firstText(item);
		return null == text
				? ((StyledDocument)item.getDocument()).getFont(item.getAttributes())
				: text.getFont();
	}
	
	/**
	 * Starts from a copy of the item's attributes, resolving to them for any key not set, and then
	 * overrides font family, size, weight and style with the marker font. Color is set only when
	 * the item contains text.
	 */
	private static AttributeSet markerAttributes(View item)
	{
		SimpleAttributeSet attrs = new SimpleAttributeSet(item.getAttributes());
		attrs.setResolveParent(item.getAttributes());
		StyleSheet sheet = ((HTMLDocument)item.getDocument()).getStyleSheet();
		Font font = getListMarkerFont(item);
		sheet.addCSSAttribute(attrs, CSS.Attribute.FONT_FAMILY, font.getFamily());
		// Uses the integer point size, so a fractional size is truncated.
		sheet.addCSSAttribute(attrs, CSS.Attribute.FONT_SIZE, font.getSize() + "pt");
		sheet.addCSSAttribute(attrs, CSS.Attribute.FONT_WEIGHT, font.isBold() ? "bold" : "normal");
		sheet.addCSSAttribute(attrs, CSS.Attribute.FONT_STYLE, font.isItalic() ? "italic" : "normal");
		GlyphView text = firstText(item);
		if (null != text)
			sheet.addCSSAttribute(attrs, CSS.Attribute.COLOR, TextHTML.color(text.getForeground()));
		return attrs;
	}
	
	/**
	 * Forwards layout, painting and model mapping to the wrapped view, while getAttributes and
	 * getView can return substitutes. With null attrs it stands for the whole list; with attrs set
	 * it stands for a single item, and its own getView no longer wraps.
	 */
	private static final class MarkerView extends View
	{
		
		private final View actual;
		private final AttributeSet attrs;
		
		MarkerView(View actual, AttributeSet attrs)
		{
			super(actual.getElement());
			this.actual = actual;
			this.attrs = attrs;
		}
		
		@Override
		public AttributeSet getAttributes()
		{
			return null == attrs ? actual.getAttributes() : attrs;
		}
		
		@Override
		public Container getContainer()
		{
			return actual.getContainer();
		}
		
		@Override
		public View getParent()
		{
			return actual.getParent();
		}
		
		@Override
		public int getViewCount()
		{
			return actual.getViewCount();
		}
		
		@Override
		public View getView(int index)
		{
			final View item = actual.getView(index);
			// Each call builds a new wrapper and recomputes the marker attributes.
			return null == attrs ? new MarkerView(item, markerAttributes(item)) : item;
		}
		
		@Override
		public Shape getChildAllocation(int index, Shape shape)
		{
			return actual.getChildAllocation(index, shape);
		}
		
		@Override
		public float getAlignment(int axis)
		{
			return actual.getAlignment(axis);
		}
		
		@Override
		public float getPreferredSpan(int axis)
		{
			return actual.getPreferredSpan(axis);
		}
		
		@Override
		public void paint(Graphics graphics, Shape shape)
		{
			actual.paint(graphics, shape);
		}
		
		@Override
		public Shape modelToView(int position, Shape shape, Position.Bias bias) throws BadLocationException
		{
			return actual.modelToView(position, shape, bias);
		}
		
		@Override
		public int viewToModel(float x, float y, Shape shape, Position.Bias[] biases)
		{
			return actual.viewToModel(x, y, shape, biases);
		}
	}
}
