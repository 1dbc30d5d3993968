/*
 * Holds the text formatting controls and keeps them in step with the selected text box in both
 * directions. User clicks go through actionPerformed, which updates the colour fields or the
 * TextSettings ts and sends the Director a bundle holding only the changed key. update(Bundle)
 * goes the other way: it loads a component's state into the controls with listeners detached, so
 * nothing is echoed back. getCurrentTextSettings and chooseFontChanges join both paths for the
 * font dialog, and populateBundle supplies the full current style when text drawing is switched
 * on.
 */
package com.welreria.ecable.components;

import com.welreria.ecable.Director;
import com.welreria.ecable.components.dialogs.DialogTextFont;
import com.welreria.ecable.components.text.TextHTML;
import com.welreria.ecable.constants.ECCommands;
import com.welreria.ecable.containers.components.ECCompAbstractHTML;
import com.welreria.ecable.containers.components.ECCompTextBox;
import com.welreria.ecable.resources.ECResources;
import com.sparescripts.containers.TextSettings;
import com.sparescripts.swing.components.ComboColorButton;
import com.sparescripts.swing.components.colorpicker.ColorPicker;
import com.sparescripts.swing.components.flex.FlexToolBar;
import com.sparescripts.swing.components.renderers.LineRenderer;
import com.sparescripts.swing.containers.StrokeEntry;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.SSResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

public class ECTextToolBar extends FlexToolBar implements ActionListener {
    private JToggleButton bAddText = new JToggleButton();
    private JToggleButton bBold = new JToggleButton();
    private JToggleButton bItalic = new JToggleButton();
    private JToggleButton bUnder = new JToggleButton();
    private ComboColorButton ccbText = new ComboColorButton();
    private ComboColorButton ccbBack = new ComboColorButton();
    private ComboColorButton ccbStroke = new ComboColorButton();
    private JButton bFont = new JButton();
    private JToggleButton bTextHAL = new JToggleButton();
    private JToggleButton bTextHAC = new JToggleButton();
    private JToggleButton bTextHAR = new JToggleButton();
    private JToggleButton bTextVAT = new JToggleButton();
    private JToggleButton bTextVAC = new JToggleButton();
    private JToggleButton bTextVAB = new JToggleButton();
    private JComboBox<StrokeEntry> cbLineType = new JComboBox<>();
    /**
     * These groups make the three horizontal and the three vertical alignment buttons mutually
     * exclusive, so selecting one in update deselects the other two without extra code.
     */
    private ButtonGroup bgHA = new ButtonGroup();
    private ButtonGroup bgVA = new ButtonGroup();

    /**
     * These hold the last colours chosen or loaded. They seed the ColorPicker dialogs and
     * populateBundle, and each is kept equal to the colour shown on its combo button.
     */
    private Color tColor = Color.BLACK;
    private Color bColor = Color.YELLOW;
    private Color sColor = Color.BLACK;

    /**
     * Local copy of size, font name, style flags and alignment. Alignments use 0, 1 and 2, as
     * written by the alignment buttons and read back by update.
     */
    private TextSettings ts = new TextSettings();
    /**
     * Component whose state update last loaded, or null; getCurrentTextSettings re-reads it before
     * the font dialog opens.
     */
    private ECCompAbstractHTML selectedText;

    public ECTextToolBar() {
        initComponent();
    }

    private void initComponent() {
        // The platform's menu shortcut modifier decides the tooltip label, so the hint names the
        // key actually used; when that modifier is Meta, a different symbol replaces Ctrl.
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        String maskText = "Ctrl";
        if (mask == InputEvent.META_DOWN_MASK) {
            maskText = "\u2318";
        }

        bAddText.setToolTipText("Add Text Box");
        bBold.setToolTipText("Bold (" + maskText + " + B)");
        bItalic.setToolTipText("Italic (" + maskText + " + I)");
        bUnder.setToolTipText("Underline (" + maskText + " + U)");
        ccbText.setToolTipText("Text Color");
        ccbBack.setToolTipText("Background Color");
        ccbStroke.setToolTipText("Stroke Color");
        bFont.setToolTipText("Font: shows current formatting; only changed font or size values are applied.");

        bTextHAL.setToolTipText("Text Align Left");
        bTextHAC.setToolTipText("Text Center");
        bTextHAR.setToolTipText("Text Align Right");
        bTextVAT.setToolTipText("Text Align Top");
        bTextVAC.setToolTipText("Text Center");
        bTextVAB.setToolTipText("Text Align Bottom");

        // Equal preferred, minimum and maximum sizes pin the combo at 50 by 20 in layouts that
        // respect these bounds.
        cbLineType.setPreferredSize(new Dimension(50, 20));
        cbLineType.setMinimumSize(new Dimension(50, 20));
        cbLineType.setMaximumSize(new Dimension(50, 20));

        cbLineType.setToolTipText("Line Type");

        bAddText.setIcon(ECResources.getInstance().getFlatSvgIcon("Text_20x20.svg", 18, 18));

        Font bold = new Font("Verdana", Font.BOLD, 14);
        Font italic = new Font("Verdana", Font.ITALIC, 14);
        Font regular = new Font("Verdana", Font.PLAIN, 14);

        // Font has no underline style constant, so the plain font is derived with the UNDERLINE
        // attribute to draw the U label underlined.
        Map attributes = regular.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);

        bBold.setFont(bold);
        bItalic.setFont(italic);
        bUnder.setFont(regular.deriveFont(attributes));

        bBold.setText("B");
        bItalic.setText("I");
        bUnder.setText("U");

        KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
        InputMap map = bBold.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                System.out.println("PRESS");
            }
        };
        map.put(keyStroke, "doClick");
        Director.getInstance().getRootPane().getActionMap().put("doClick", action);

        bTextHAL.setIcon(ECResources.getInstance().getFlatSvgIcon("text_ha_left.svg", 18, 18));
        bTextHAC.setIcon(ECResources.getInstance().getFlatSvgIcon("text_ha_center.svg", 18, 18));
        bTextHAR.setIcon(ECResources.getInstance().getFlatSvgIcon("text_ha_right.svg", 18, 18));
        bTextVAT.setIcon(ECResources.getInstance().getFlatSvgIcon("text_va_top.svg", 18, 18));
        bTextVAC.setIcon(ECResources.getInstance().getFlatSvgIcon("text_va_center.svg", 18, 18));
        bTextVAB.setIcon(ECResources.getInstance().getFlatSvgIcon("text_va_bottom.svg", 18, 18));

        ccbText.setIcon(ECResources.getInstance().getFlatSvgIcon("alpha.svg", 18, 18));
        ccbText.setColor(tColor);
        ccbBack.setIcon(ECResources.getInstance().getFlatSvgIcon("Paint_20x20.svg", 18, 18));
        ccbBack.setColor(bColor);
        ccbStroke.setIcon(ECResources.getInstance().getFlatSvgIcon("pencil_fill.svg", 18, 18));
        ccbStroke.setColor(sColor);

        bFont.setIcon(ECResources.getInstance().FONT);

        // The entries are listed in this order, and update falls back to index 0, STROKE_LINE,
        // when no entry matches a stroke id.
        cbLineType.addItem(SSResources.STROKE_LINE);
        cbLineType.addItem(SSResources.STROKE_DOTS);
        cbLineType.addItem(SSResources.STROKE_DASHES);
        cbLineType.setRenderer(new LineRenderer());

        bgHA.add(bTextHAL);
        bgHA.add(bTextHAC);
        bgHA.add(bTextHAR);
        bgVA.add(bTextVAT);
        bgVA.add(bTextVAC);
        bgVA.add(bTextVAB);

        add(bAddText);
        add(bBold);
        add(bItalic);
        add(bUnder);
        addSeparator();
        add(ccbText);
        add(ccbBack);
        add(ccbStroke);
        add(bFont);
        add(cbLineType);

        addSeparator();
        add(bTextHAL);
        add(bTextHAC);
        add(bTextHAR);
        addSeparator();
        add(bTextVAT);
        add(bTextVAC);
        add(bTextVAB);

        // The centre buttons are preselected to match the 1.0 alignments written into ts a few
        // lines below.
        bTextHAC.setSelected(true);
        bTextVAC.setSelected(true);

        // Listeners are attached only after the combo is filled. Adding the first item selects it
        // and fires an action event, which would otherwise send a stroke command during
        // construction.
        addListeners();

        // Alignment values: 0 = left/top, 1 = center, 2 = right/bottom
        ts.verticalAlign = 1.0F;
        ts.horizontalAlign = 1.0F;
        ts.setFontName(ECCompTextBox.getDefaultFontFamily());
        // The font is built at size 12 and then resized with deriveFont to ts.size, so its point
        // size follows the settings value.
        ts.font = new Font(ECCompTextBox.getDefaultFontFamily(), Font.PLAIN, 12).deriveFont(ts.size);
    }

    /**
     * This must stay symmetric with removeListeners, because update relies on the pair to detach
     * every control while it loads values.
     */
    private void addListeners() {
        bAddText.addActionListener(this);
        bBold.addActionListener(this);
        bItalic.addActionListener(this);
        bUnder.addActionListener(this);
        ccbText.addActionListener(this);
        ccbBack.addActionListener(this);
        ccbStroke.addActionListener(this);
        bFont.addActionListener(this);
        bTextHAL.addActionListener(this);
        bTextHAC.addActionListener(this);
        bTextHAR.addActionListener(this);
        bTextVAT.addActionListener(this);
        bTextVAC.addActionListener(this);
        bTextVAB.addActionListener(this);
        cbLineType.addActionListener(this);
    }

    private void removeListeners() {
        bAddText.removeActionListener(this);
        bBold.removeActionListener(this);
        bItalic.removeActionListener(this);
        bUnder.removeActionListener(this);
        ccbText.removeActionListener(this);
        ccbBack.removeActionListener(this);
        ccbStroke.removeActionListener(this);
        bFont.removeActionListener(this);
        bTextHAL.removeActionListener(this);
        bTextHAC.removeActionListener(this);
        bTextHAR.removeActionListener(this);
        bTextVAT.removeActionListener(this);
        bTextVAC.removeActionListener(this);
        bTextVAB.removeActionListener(this);
        cbLineType.removeActionListener(this);
    }

    /**
     * Writes the full current style under the same keys that update reads. A null bundle is
     * ignored, and the stroke id is added only when the combo has a selection.
     */
    private void populateBundle(Bundle bundle) {
        if (bundle == null) return;
        bundle.put("text_bold", bBold.isSelected());
        bundle.put("text_italic", bItalic.isSelected());
        bundle.put("text_underline", bUnder.isSelected());
        bundle.put("text_font_color", tColor);
        bundle.put("var_color", bColor);
        bundle.put("text_stroke_color", sColor);
        bundle.put("text_font", ts.font.getName());
        bundle.put("text_size", ts.size);
        bundle.put("text_horizontal_align", ts.horizontalAlign);
        bundle.put("text_vertical_align", ts.verticalAlign);
        StrokeEntry selectedStroke = (StrokeEntry) cbLineType.getSelectedItem();
        if (selectedStroke != null) bundle.put("var_stroke_type", selectedStroke.getID());
    }

    /**
     * doClick toggles the button and fires actionPerformed, so each of these sends the same
     * command as a mouse click.
     */
    public void doClickBold(){ bBold.doClick();}

    public void doClickItalic(){ bItalic.doClick();}

    public void doClickUnderline(){ bUnder.doClick();}

    /**
     * When a component is selected, its state is bundled and passed through update first, so ts
     * reflects that component rather than the last toolbar click. update also resets selectedText
     * from the bundle's ec_comp entry, which clears it if the component's bundle lacks one.
     * Without a selection, ts is used as it stands.
     */
    public TextSettings getCurrentTextSettings() {
        if (selectedText != null) {
            Bundle bundle = new Bundle();
            selectedText.bundleUIData(bundle);
            update(bundle);
        }

        return TextHTML.copySettings(ts);
    }

    /**
     * Returns null when the dialog is cancelled, an empty bundle when neither family nor size
     * changed, and otherwise only the changed keys. For example, the same family with size 12
     * changed to 14 gives a bundle holding just text_size 14. The finally block disposes the
     * dialog on every exit, including the early null return.
     */
    public Bundle chooseFontChanges() {
        TextSettings currentSettings = getCurrentTextSettings();

        DialogTextFont dialog = new DialogTextFont(Director.getInstance());
        try {
            TextSettings chosenVars = dialog.showDialog(currentSettings);
            if (chosenVars == null) return null;
            Bundle chosenVarsDiff = new Bundle();
            if (!currentSettings.font.getFamily().equals(chosenVars.font.getFamily()))
                chosenVarsDiff.put("text_font", chosenVars.font.getFamily());
            // Float.compare treats NaN as equal to itself, unlike !=, so an unchanged NaN size is
            // not reported as a change.
            if (Float.compare(currentSettings.size, chosenVars.size) != 0)
                chosenVarsDiff.put("text_size", chosenVars.size);
            return chosenVarsDiff;
        } finally {
            dialog.dispose();
        }
    }

    /**
     * A null bundle only drops the selection and releases the add-text toggle, leaving every other
     * control as it was. Otherwise listeners are detached for the whole load, because
     * setSelectedItem on the combo fires an action event that would send a stroke command back for
     * the component being loaded. Keys absent from the bundle leave their controls unchanged.
     */
    public void update(Bundle bundle) {
        if (bundle == null) {
            selectedText = null;
            bAddText.setSelected(false);
            return;
        } else {
            removeListeners();
            Object compUnit = bundle.get("ec_comp");
            // A missing ec_comp entry, or one that is not an ECCompAbstractHTML, leaves
            // selectedText null.
            selectedText = compUnit instanceof ECCompAbstractHTML ? (ECCompAbstractHTML) compUnit : null;
            if (bundle.containsKey("text_bold")) {
                bBold.setSelected(bundle.getBoolean("text_bold"));
            }
            if (bundle.containsKey("text_italic")) {
                bItalic.setSelected(bundle.getBoolean("text_italic"));
            }
            if (bundle.containsKey("text_underline")) {
                bUnder.setSelected(bundle.getBoolean("text_underline"));
            }
            if (bundle.containsKey("text_size")) {
                Object fv = bundle.get("text_size");
                // Only a Float is accepted; another number type, such as a Double of 14.0, leaves
                // ts.size unchanged.
                if (fv instanceof Float sizeValue) {
                    ts.size = sizeValue;
                }
            }
            // The style flags are read back from the buttons, so a key missing from the bundle
            // keeps the previous button state in ts as well.
            ts.bold = bBold.isSelected();
            ts.underline = bUnder.isSelected();
            ts.italic = bItalic.isSelected();

            String newFontName = (String) bundle.get("text_font");
            // The font name is reset only when it differs from the font name of ts.font.
            if (newFontName != null && !ts.font.getFontName().equals(newFontName)) {
                ts.setFontName(newFontName);
            }

            Float v_align = (Float) bundle.get("text_vertical_align");
            Float h_align = (Float) bundle.get("text_horizontal_align");
            if (v_align != null) {
                ts.verticalAlign = v_align;
                // The Float is unboxed for the comparison. 0 selects top and 2 selects bottom; any
                // other value, for example 1.5, selects centre while ts keeps the raw 1.5.
                if (v_align == 0) {
                    bTextVAT.setSelected(true);
                } else if (v_align == 2) {
                    bTextVAB.setSelected(true);
                } else {
                    bTextVAC.setSelected(true);
                }
            }
            if (h_align != null) {
                ts.horizontalAlign = h_align;
                if (h_align == 0) {
                    bTextHAL.setSelected(true);
                } else if (h_align == 2) {
                    bTextHAR.setSelected(true);
                } else {
                    bTextHAC.setSelected(true);
                }
            }

            // When getStrokeWithID finds no entry for the id, the first combo entry is selected
            // instead.
            if (bundle.containsKey("var_stroke_type")) {
                StrokeEntry sType = SSResources.getStrokeWithID(bundle.getInt("var_stroke_type"));
                if (sType != null) {
                    cbLineType.setSelectedItem(sType);
                } else {
                    cbLineType.setSelectedIndex(0);
                }
            }

            // Each colour is applied only when present, keeping the field and its combo button
            // equal; an absent colour leaves both untouched.
            Color tc = (Color) bundle.get("text_font_color");
            Color bc = (Color) bundle.get("var_color");
            Color sc = (Color) bundle.get("text_stroke_color");
            if (tc != null) {
                tColor = tc;
                ccbText.setColor(tColor);
                repaint();
            }
            if (bc != null) {
                bColor = bc;
                ccbBack.setColor(bColor);
                repaint();
            }
            if (sc != null) {
                sColor = sc;
                ccbStroke.setColor(sColor);
                repaint();
            }

            // Listeners are reattached only after every control has been set, so none of the
            // changes above sends a command.
            addListeners();
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Sends the toggle state, and when drawing is switched on it adds the full style, so a new
        // text box starts with the toolbar's settings.
        if (ae.getSource() == bAddText) {
            Bundle bundle = new Bundle();
            bundle.put("text_draw", bAddText.isSelected());
            if (bAddText.isSelected()) populateBundle(bundle);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_DRAW_TEXT_BOX), bundle, this);
        } else if (ae.getSource() == bBold) {
            Bundle bundle = new Bundle();
            ts.bold = bBold.isSelected();
            bundle.put("text_bold", bBold.isSelected());
            // Every formatting change sends a bundle with a single key under the same command
            // built from 11 and 720896, leaving unchanged properties out.
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
        } else if (ae.getSource() == bItalic) {
            Bundle bundle = new Bundle();
            ts.italic = bItalic.isSelected();
            bundle.put("text_italic", bItalic.isSelected());
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
        } else if (ae.getSource() == bUnder) {
            Bundle bundle = new Bundle();
            ts.underline = bUnder.isSelected();
            bundle.put("text_underline", bUnder.isSelected());
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
        } else if (ae.getSource() == ccbText) {
            // A null from the picker means the dialog was cancelled, so the field, the button and
            // the components stay as they were.
            Color color = new ColorPicker(Director.getInstance()).showDialog(tColor);
            if (color != null) {
                tColor = color;
                ccbText.setColor(tColor);
                Bundle bundle = new Bundle();
                bundle.put("text_font_color", tColor);
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
            }
        } else if (ae.getSource() == ccbBack) {
            Color color = new ColorPicker(Director.getInstance()).showDialog(bColor);
            if (color != null) {
                bColor = color;
                ccbBack.setColor(bColor);
                Bundle bundle = new Bundle();
                bundle.put("var_color", bColor);
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
            }
        } else if (ae.getSource() == ccbStroke) {
            Color color = new ColorPicker(Director.getInstance()).showDialog(sColor);
            if (color != null) {
                sColor = color;
                ccbStroke.setColor(sColor);
                Bundle bundle = new Bundle();
                bundle.put("text_stroke_color", sColor);
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
            }
        } else if (ae.getSource() == bFont) {
            // ts is updated from the diff before sending, so a later getCurrentTextSettings
            // without a selection shows the new values. A null or empty diff sends nothing.
            Bundle chosenVarsDiff = chooseFontChanges();
            if (chosenVarsDiff != null && !chosenVarsDiff.isEmpty()) {
                if (chosenVarsDiff.containsKey("text_size"))
                    ts.size = chosenVarsDiff.getFloat("text_size");
                if (chosenVarsDiff.containsKey("text_font"))
                    ts.setFontName((String) chosenVarsDiff.get("text_font"));
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), chosenVarsDiff, this);
            }
        } else if (ae.getSource() == bTextHAC) {
            // Each alignment button writes 0, 1 or 2 into ts and sends that value; the button
            // group has already deselected the other two buttons.
            Bundle bundle = new Bundle();
            ts.horizontalAlign = 1.0F;
            bundle.put("text_horizontal_align", ts.horizontalAlign);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
        } else if (ae.getSource() == bTextHAL) {
            Bundle bundle = new Bundle();
            ts.horizontalAlign = 0.0F;
            bundle.put("text_horizontal_align", ts.horizontalAlign);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
        } else if (ae.getSource() == bTextHAR) {
            Bundle bundle = new Bundle();
            ts.horizontalAlign = 2.0F;
            bundle.put("text_horizontal_align", ts.horizontalAlign);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
        } else if (ae.getSource() == bTextVAC) {
            Bundle bundle = new Bundle();
            ts.verticalAlign = 1.0F;
            bundle.put("text_vertical_align", ts.verticalAlign);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
        } else if (ae.getSource() == bTextVAT) {
            Bundle bundle = new Bundle();
            ts.verticalAlign = 0.0F;
            bundle.put("text_vertical_align", ts.verticalAlign);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
        } else if (ae.getSource() == bTextVAB) {
            Bundle bundle = new Bundle();
            ts.verticalAlign = 2.0F;
            bundle.put("text_vertical_align", ts.verticalAlign);
            Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
        } else if (ae.getSource() == cbLineType) {
            // This fires on a user choice and also on any programmatic selection while listeners
            // are attached; a null selection sends nothing.
            Bundle bundle = new Bundle();
            StrokeEntry sType = (StrokeEntry) cbLineType.getSelectedItem();
            if (sType != null) {
                bundle.put("var_stroke_type", sType.getID());
                Director.getInstance().sendCmd(ECCommands.buildCommand(ECCommands.CMD_AM, ECCommands.AM_UPDATE_STYLE), bundle, this);
            }
        }
    }
}
