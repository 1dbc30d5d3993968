/*
 * Builds a font-editing form: editable combo boxes for the font family and size, toggle buttons
 * for bold, italic, underline and the two list styles, two exclusive button groups for horizontal
 * and vertical alignment, and a color preview. initComponents runs once from the constructor,
 * fills the choices and lays everything out in a two-column grid. Most controls are public fields,
 * so outside code reads them and listens to them directly. This class only pushes values in,
 * through setTextSize and setTextColor, which keep the size list and the preview in step with the
 * text being edited.
 */
package com.welreria.ecable.components.panels;

import com.welreria.ecable.resources.ECResources;
import com.sparescripts.swing.components.colorpicker.ColorPreviewPanel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.LineBorder;

public class PanelEditFont extends JPanel
{
  /**
   * Preset sizes in ascending order. addTextSizeValue relies on this order to find where an
   * unlisted size goes, and every rebuild of the size list starts again from these values alone.
   */
  private static final int[] fontSize = 
  { 
    4, 6, 7, 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72
  };

  private JLabel lAlign = new JLabel("Alignment:");
  
  private JLabel lStyle = new JLabel("Style:");
  
  private JLabel lSize = new JLabel("Size:");
  
  private JLabel lColor = new JLabel("Text Color:");
  
  private JLabel lFont = new JLabel("Font:");
  
  public JComboBox<String> cbFont = new JComboBox<String>();
    
  public JComboBox<String> cbSize = new JComboBox<String>();
  
  public JToggleButton tbLeft = new JToggleButton();
  
  public JToggleButton tbCenter = new JToggleButton();
  
  public JToggleButton tbRight = new JToggleButton();

  public JToggleButton tbBold = new JToggleButton();
  
  public JToggleButton tbItalic = new JToggleButton();
  
  public JToggleButton tbUnderline = new JToggleButton();
  
  public JToggleButton tbBulletList = new JToggleButton();
  
  public JToggleButton tbNumberedList = new JToggleButton();
  
  public JToggleButton tbTop = new JToggleButton();
  
  public JToggleButton tbMiddle = new JToggleButton();
  
  public JToggleButton tbBottom = new JToggleButton();
  
  /**
   * Only one button in each group can be selected at a time, so left/center/right and
   * top/middle/bottom each act as a single choice.
   */
  private ButtonGroup bgAlign = new ButtonGroup();
 
  private ButtonGroup bgAlignVertical = new ButtonGroup();
  
  public ColorPreviewPanel cpp = new ColorPreviewPanel();
  
  /**
   * Last color pushed to the preview. setTextColor compares against it to skip repeated updates,
   * and it starts as black, which initComponents shows at its end.
   */
  private Color textColor = Color.BLACK;
  
  public PanelEditFont()
  {
    super();
    initComponents();
  }
  
  /**
   * Runs once from the constructor. Calling it again adds every size and font a second time and
   * re-adds the components to the grid.
   */
  public void initComponents()
  {
    this.setLayout(new GridBagLayout());
    
    // Toggle Buttons
    tbBold.setToolTipText("Bold");
    tbItalic.setToolTipText("Italic");
    tbUnderline.setToolTipText("Underline");
    tbLeft.setToolTipText("Align Left");
    tbCenter.setToolTipText("Center");
    tbRight.setToolTipText("Align Right");
    cbFont.setToolTipText("Font");
    cbSize.setToolTipText("Font Size");
    
    // font size
    for ( int i = 0; i < fontSize.length; i++)
    {
      // Sizes are stored as text, so later lookups compare strings such as "12", not numbers.
      cbSize.addItem("" + fontSize[i]);
    }
    // Editable, so the user can type a size that is not in the list.
    cbSize.setEditable(true);
    
    // font types
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    // Installed font family names from the local graphics environment, so the list depends on the
    // machine running the program.
    String fontNames[] = ge.getAvailableFontFamilyNames();
    if ( fontNames != null)
    { 
      for ( String name: fontNames)
      { 
        cbFont.addItem(name);
      }
    }
    cbFont.setEditable(true);
    
    // align group
    bgAlign.add(tbLeft);
    bgAlign.add(tbCenter);
    bgAlign.add(tbRight);
    
    bgAlignVertical.add(tbTop);
    bgAlignVertical.add(tbMiddle);
    bgAlignVertical.add(tbBottom);
    
    // align panel
    JPanel pAlign = new JPanel();
    
    // A new JPanel uses FlowLayout by default, which makes this cast valid. A zero vertical gap
    // keeps the row as short as the buttons.
    FlowLayout flAlign = (FlowLayout)pAlign.getLayout();
    flAlign.setVgap(0);
    flAlign.setHgap(2);
    
    pAlign.add(tbLeft);
    pAlign.add(tbCenter);
    pAlign.add(tbRight);
    // A fixed 5-pixel gap separates the horizontal alignment buttons from the vertical ones.
    pAlign.add(Box.createHorizontalStrut(5));
    pAlign.add(tbTop);
    pAlign.add(tbMiddle);
    pAlign.add(tbBottom);
    
    // text style panel
    JPanel pStyle = new JPanel();
    
    FlowLayout flStyle = (FlowLayout)pStyle.getLayout();
    flStyle.setVgap(0);
    flStyle.setHgap(2);
    
    pStyle.add((tbBold));
    pStyle.add(tbItalic);
    pStyle.add(tbUnderline);
    // The same gap separates the character style buttons from the list buttons.
    pStyle.add(Box.createHorizontalStrut(5));
    pStyle.add(tbBulletList);
    pStyle.add(tbNumberedList);
    
    tbBold.setToolTipText("Bold");
    tbItalic.setToolTipText("Italic");
    tbUnderline.setToolTipText("Underline");
    
    tbBulletList.setToolTipText("Bulleted List");
    tbNumberedList.setToolTipText("Numbered List");
    
    Font fontBold = new Font("Verdana", Font.BOLD, 14);
    Font fontItalic = new Font("Verdana", Font.ITALIC, 14);
    Font  fontUnderline = new Font("Verdana", Font.PLAIN, 14);
    Font listFont = new Font("Verdana", Font.PLAIN, 12);
    
    // Font has no style constant for underline. The UNDERLINE attribute is put into the plain
    // font's attribute map instead, and an underlined font is derived from that map below.
    Map attributes = fontUnderline.getAttributes();
    attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        
    tbBold.setFont(fontBold);
    tbItalic.setFont(fontItalic);
    tbUnderline.setFont(fontUnderline.deriveFont(attributes));
    
    tbBulletList.setFont(listFont);
    tbNumberedList.setFont(listFont);
    
    tbBold.setText("B");
    tbItalic.setText("I");
    tbUnderline.setText("U");
    
    // The Unicode bullet character is used as the button label.
    tbBulletList.setText("\u2022");
    tbNumberedList.setText("1.");
    
    // These calls replace the alignment tooltips set at the start, so these texts are the ones
    // shown.
    tbLeft.setToolTipText("Text Align Left");
    tbCenter.setToolTipText("Text Center");
    tbRight.setToolTipText("Text Align Right");
    
    tbTop.setToolTipText("Text Align Top");
    tbMiddle.setToolTipText("Text Center");
    tbBottom.setToolTipText("Text Align Bottom");
      
    // Icons are 18x18 SVG images loaded through the shared ECResources instance.
    tbLeft.setIcon(ECResources.getInstance().getFlatSvgIcon("text_ha_left.svg", 18, 18));
    tbCenter.setIcon(ECResources.getInstance().getFlatSvgIcon("text_ha_center.svg", 18, 18));
    tbRight.setIcon(ECResources.getInstance().getFlatSvgIcon("text_ha_right.svg", 18, 18));
  
    tbTop.setIcon(ECResources.getInstance().getFlatSvgIcon("text_va_top.svg", 18, 18));
    tbMiddle.setIcon(ECResources.getInstance().getFlatSvgIcon("text_va_center.svg", 18, 18));
    tbBottom.setIcon(ECResources.getInstance().getFlatSvgIcon("text_va_bottom.svg", 18, 18));

    // The grid has two columns, labels in column 0 and controls in column 1. Rows 0 to 4 hold
    // font, size, style, alignment and color, all anchored WEST with 3-pixel insets.
    GridBagConstraints gbcLFont = new GridBagConstraints();
    gbcLFont.insets = new Insets(3, 3, 3, 3);
    gbcLFont.anchor = GridBagConstraints.WEST;
    gbcLFont.gridy = 0;
    gbcLFont.gridx = 0;
    
    this.add(lFont, gbcLFont);
    
    GridBagConstraints gbcCbFont = new GridBagConstraints();
    gbcCbFont.anchor = GridBagConstraints.WEST;
    gbcCbFont.insets = new Insets(3, 3, 3, 3);
    gbcCbFont.gridy = 0;
    gbcCbFont.gridx = 1;
    
    this.add(cbFont, gbcCbFont);
    
    GridBagConstraints gbcSize = new GridBagConstraints();
    gbcSize.anchor = GridBagConstraints.WEST;
    gbcSize.insets = new Insets(3, 3, 3, 3);
    gbcSize.gridy = 1;
    gbcSize.gridx = 1;
    
    this.add(cbSize, gbcSize);
    
    GridBagConstraints gbcLStyle = new GridBagConstraints();
    gbcLStyle.anchor = GridBagConstraints.WEST;
    gbcLStyle.insets = new Insets(3, 3, 3, 3);
    gbcLStyle.gridy = 2;
    gbcLStyle.gridx = 0;
    
    this.add(lStyle, gbcLStyle);

    GridBagConstraints gbcStyle = new GridBagConstraints();
    gbcStyle.anchor = GridBagConstraints.WEST;
    gbcStyle.insets = new Insets(3, 3, 3, 3);
    gbcStyle.gridy = 2;
    gbcStyle.gridx = 1;
    
    this.add(pStyle, gbcStyle);
    
    GridBagConstraints gbcLAlign = new GridBagConstraints();
    gbcLAlign.insets = new Insets(3, 3, 3, 3);
    gbcLAlign.anchor = GridBagConstraints.WEST;
    gbcLAlign.gridy = 3;
    gbcLAlign.gridx = 0;
    
    this.add(lAlign, gbcLAlign);
    
    GridBagConstraints gbcAlign = new GridBagConstraints();
    gbcAlign.anchor = GridBagConstraints.WEST;
    gbcAlign.insets = new Insets(3, 3, 3, 3);
    gbcAlign.gridy = 3;
    gbcAlign.gridx = 1;
    
    this.add(pAlign, gbcAlign);
    
    GridBagConstraints gbcLColor = new GridBagConstraints();
    gbcLColor.anchor = GridBagConstraints.WEST;
    gbcLColor.insets = new Insets(3, 3, 3, 3);
    gbcLColor.gridy = 4;
    gbcLColor.gridx = 0;
    
    this.add(lColor, gbcLColor);
    
    // Added after the color row, but placement follows gridy, not add order, so this label still
    // sits in row 1 beside cbSize.
    GridBagConstraints gbcLSize = new GridBagConstraints();
    gbcLSize.anchor = GridBagConstraints.WEST;
    gbcLSize.insets = new Insets(3, 3, 3, 3);
    gbcLSize.gridy = 1;
    gbcLSize.gridx = 0;
    
    this.add(lSize, gbcLSize);
    
    GridBagConstraints gbcCpp = new GridBagConstraints();
    gbcCpp.anchor = GridBagConstraints.WEST;
    gbcCpp.insets = new Insets(3, 3, 3, 3);
    gbcCpp.gridy = 4;
    gbcCpp.gridx = 1;
    
    cpp.setBorder(new LineBorder(new Color(0,0,0)));
    this.add(cpp, gbcCpp);
    
    // An empty panel in row 5 spans both columns. With weightx and weighty of 1 it takes all spare
    // space, which keeps the form packed in the top-left corner.
    JPanel pFiller = new JPanel();
    GridBagConstraints gbcFiller = new GridBagConstraints();
    gbcFiller.gridwidth = 2;
    gbcFiller.gridy = 5;
    gbcFiller.weighty = 1;
    gbcFiller.weightx = 1;
    gbcFiller.gridx = 0;
    
    this.add(pFiller, gbcFiller);
    
    cpp.setColor(textColor);
  }
  
  /**
   * Selects size in cbSize, adding it if missing. The number becomes text and is compared with
   * each item; on a match that item is selected. Otherwise a positive size goes to
   * addTextSizeValue, while zero or negative sizes leave the list and selection unchanged.
   */
  public void setTextSize(int size)
  {
    String fSize = size + "";
    String item = null;
    
    for(int i = 0; i < cbSize.getItemCount(); i++)
    {
      String s = cbSize.getItemAt(i);
      if(s != null)
      {
        // If the same text appears twice, the last match wins; either way the same text is
        // selected.
        if(s.equals(fSize))
        {
          item = s;
        }
      }
    }
    
    if(item != null)
    {
      cbSize.setSelectedItem(item);
    }
    else
    {
      int index = -1;
      try
      {
        size = Integer.parseInt(fSize);
        if(size > 0)
        {
          addTextSizeValue(size);
        }
      }
      catch(NumberFormatException exc)
      {
        exc.printStackTrace();
      }
    }
  }
  
  /**
   * Inserts size at its sorted place and selects it. The scan stops at the first preset not
   * smaller than size: an equal preset returns at once, and a larger one gives the insert index.
   * Example: 13 stops at 14, index 8, so the list becomes ...12, 13, 14... and index 8 ("13") is
   * selected. Sizes above 72 keep index at the preset count, so they are appended last.
   */
  private void addTextSizeValue(int size)
  {
    int index = fontSize.length;
    for(int i = 0; i < fontSize.length; i++)
    {
      if(size == fontSize[i])
      {
        return;
      }
      if(size < fontSize[i])
      {
        index = i;
        break;
      }
    }
    
    if(index != -1)
    {
      // The rebuild uses the presets only, so an earlier inserted size is dropped. After adding 13
      // and then 15, only 15 remains among the extras.
      cbSize.removeAllItems();
      
      for ( int i = 0; i < fontSize.length; i++)
      {
        if(i == index)
        {
          cbSize.addItem(size + "");
        }
        cbSize.addItem("" + fontSize[i]);
      }
      if(index == fontSize.length)
      {
        cbSize.addItem(size + "");
      }
      // index now points at the inserted item, because that item was added just before the preset
      // at the same position.
      cbSize.setSelectedIndex(index);
    }
    
  }
  
  /**
   * Refreshes the preview only when the new color differs from the stored one.
   */
  public void setTextColor(Color color)
  {
    if(!this.textColor.equals(color))
    {
      this.textColor = color;
      cpp.setColor(textColor);
    }
  }
  
}
