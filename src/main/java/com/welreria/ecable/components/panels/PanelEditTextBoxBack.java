/*
 * Builds a form for a text box's background: color previews for the fill and the border, and four
 * number fields for the top, bottom, left and right margins inside a titled "Margin" panel. The
 * constructor lays the form out once. The colors, previews and margin fields are public, so
 * outside code reads them and attaches its own handlers. setBackColor and setBorderColor keep each
 * public color field and its preview in agreement.
 */
package com.welreria.ecable.components.panels;

import com.sparescripts.swing.components.NumberTextField;
import com.sparescripts.swing.components.colorpicker.ColorPreviewPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

public class PanelEditTextBoxBack extends JPanel
{
  /**
   * Default fill and border colors. initComponents copies them into the previews, and the setters
   * change each field only together with its preview.
   */
  public Color backColor = Color.YELLOW;
  public Color borderColor = Color.BLACK;
  
  private JLabel lBack = new JLabel("Color:");
  private JLabel lBorder = new JLabel("Border:");
  
  public ColorPreviewPanel cppBack = new ColorPreviewPanel();
  public ColorPreviewPanel cppBorder = new ColorPreviewPanel();
  
  public JLabel lTop = new JLabel("Top:");
  public JLabel lBottom = new JLabel("Bottom:");
  public JLabel lLeft = new JLabel("Left:");
  public JLabel lRight = new JLabel("Right:");
  
  public NumberTextField tvMarginTop = new NumberTextField();
  public NumberTextField tvMarginBottom = new NumberTextField();
  public NumberTextField tvMarginLeft = new NumberTextField();
  public NumberTextField tvMarginRight = new NumberTextField();
  
  public PanelEditTextBoxBack()
  {
    super();
    initComponents();
  }
  
  private void initComponents()
  {
    NumberFormatter formatter = new NumberFormatter(new DecimalFormat("#.#"));
    formatter.setMinimum(0);
    formatter.setMaximum(2000.0f);
    formatter.setAllowsInvalid( false);
    formatter.setCommitsOnValidEdit(true);
    
    // Every margin starts as the text "5.0".
    tvMarginTop.setText("5.0");
    tvMarginBottom.setText("5.0");
    tvMarginLeft.setText("5.0");
    tvMarginRight.setText("5.0");
        
    this.setLayout(new GridBagLayout());
    
    // margin panel
    JPanel pMargin = new JPanel();
    // The margin grid has two rows of label–field pairs: Top and Left in row 0, Bottom and Right
    // in row 1.
    pMargin.setBorder(new TitledBorder(null, "Margin",
            TitledBorder.LEADING, TitledBorder.TOP, null, null));
    pMargin.setLayout(new GridBagLayout());
    
    GridBagConstraints gbcLTop = new GridBagConstraints();
    gbcLTop.anchor = GridBagConstraints.WEST;
    gbcLTop.insets = new Insets(3, 3, 3, 3);
    gbcLTop.gridy = 0;
    gbcLTop.gridx = 0;
     
    pMargin.add(lTop, gbcLTop);
    
    GridBagConstraints gbctvMarginTop = new GridBagConstraints();
    gbctvMarginTop.fill = GridBagConstraints.HORIZONTAL;
    // Only the top-row fields carry weightx. A GridBag column takes the largest weight among its
    // cells, so columns 1 and 3 both widen, and the bottom-row fields stretch with them because
    // they fill horizontally.
    gbctvMarginTop.weightx = 1;
    gbctvMarginTop.gridy = 0;
    gbctvMarginTop.gridx = 1;
    gbctvMarginTop.insets = new Insets(3, 0, 3, 3);
    
    pMargin.add(tvMarginTop, gbctvMarginTop);
    
    GridBagConstraints gbcLLeft = new GridBagConstraints();
    gbcLLeft.anchor = GridBagConstraints.WEST;
    gbcLLeft.gridy = 0;
    gbcLLeft.gridx = 2;
    gbcLLeft.insets = new Insets(3, 3, 3, 3);
    
    pMargin.add(lLeft, gbcLLeft);
    
    GridBagConstraints gbcMLeft = new GridBagConstraints();
    gbcMLeft.fill = GridBagConstraints.HORIZONTAL;
    gbcMLeft.weightx = 1;
    gbcMLeft.gridy = 0;
    gbcMLeft.gridx = 3;
    gbcMLeft.insets = new Insets(3, 0, 3, 3);
    
    pMargin.add(tvMarginLeft, gbcMLeft);
    
    GridBagConstraints gbcLBottom = new GridBagConstraints();
    gbcLBottom.anchor = GridBagConstraints.WEST;
    gbcLBottom.gridy = 1;
    gbcLBottom.gridx = 0;
    gbcLBottom.insets = new Insets(3, 0, 3, 3);
    
    pMargin.add(lBottom, gbcLBottom);
    
    GridBagConstraints gbcMTBottom = new GridBagConstraints();
    gbcMTBottom.fill = GridBagConstraints.HORIZONTAL; 
    gbcMTBottom.gridy = 1;
    gbcMTBottom.gridx = 1;
    gbcMTBottom.insets = new Insets(3, 0, 3, 3);
    
    pMargin.add(tvMarginBottom, gbcMTBottom);
    
    GridBagConstraints gbcRight = new GridBagConstraints();
    gbcRight.anchor = GridBagConstraints.WEST;
    gbcRight.gridy = 1;
    gbcRight.gridx = 2;
    gbcRight.insets = new Insets(3, 3, 3, 3);
    
    pMargin.add(lRight, gbcRight);
    
    GridBagConstraints gbcMRight = new GridBagConstraints();
    gbcMRight.fill = GridBagConstraints.HORIZONTAL; 
    gbcMRight.gridy = 1;
    gbcMRight.gridx = 3;
    gbcMRight.insets = new Insets(3, 0, 3, 3);
    
    pMargin.add(tvMarginRight, gbcMRight);
    
    // back & border
    GridBagConstraints gbcLBack = new GridBagConstraints();
    gbcLBack.anchor = GridBagConstraints.WEST;
    gbcLBack.insets = new Insets(3, 3, 3, 3);
    gbcLBack.gridy = 0;
    gbcLBack.gridx = 0;
    
    this.add(lBack, gbcLBack);
    
    GridBagConstraints gbcCppBack = new GridBagConstraints();
    gbcCppBack.anchor = GridBagConstraints.WEST;
    // The weight on this column gives column 1 the spare width, so the labels in column 0 stay
    // narrow and the preview stays at the left through its WEST anchor.
    gbcCppBack.weightx = 1.0;
    gbcCppBack.insets = new Insets(3, 3, 3, 3);
    gbcCppBack.gridy = 0;
    gbcCppBack.gridx = 1;
    
    cppBack.setBorder(new LineBorder(new Color(0,0,0)));
    this.add(cppBack, gbcCppBack);
    
    GridBagConstraints gbcLBorder = new GridBagConstraints();
    gbcLBorder.anchor = GridBagConstraints.WEST;
    gbcLBorder.insets = new Insets(3, 3, 3, 3);
    gbcLBorder.gridy = 1;
    gbcLBorder.gridx = 0;
    
    this.add(lBorder, gbcLBorder);
    
    GridBagConstraints gbcCppBorder = new GridBagConstraints();
    gbcCppBorder.anchor = GridBagConstraints.WEST;
    gbcCppBorder.insets = new Insets(3, 3, 3, 3);
    gbcCppBorder.gridy = 1;
    gbcCppBorder.gridx = 1;
    
    cppBorder.setBorder(new LineBorder(new Color(0,0,0)));
    this.add(cppBorder, gbcCppBorder);
    
    GridBagConstraints gbcMTop = new GridBagConstraints();
    gbcMTop.fill = GridBagConstraints.HORIZONTAL;
    // The margin panel spans both outer columns and fills the full width.
    gbcMTop.gridwidth = 2; 
    gbcMTop.gridy = 2;
    gbcMTop.gridx = 0;
    
    this.add(pMargin, gbcMTop);
    
    JPanel pFiller = new JPanel();
    // With gridx set and gridy left relative, the filler goes directly below the margin panel in
    // column 0. Its weighty of 1 takes all spare height, keeping the form at the top.
    GridBagConstraints gbcFiller = new GridBagConstraints();
    gbcFiller.gridx = 0;
    gbcFiller.weighty = 1;
    
    this.add(pFiller, gbcFiller);

    
    // Shows the default colors in the previews so they match backColor and borderColor from the
    // start.
    cppBack.setColor(backColor);
    cppBorder.setColor(borderColor);
  }
  
  /**
   * A null color, or one equal to the current color, is ignored. Otherwise the color is stored and
   * the preview refreshed. setBorderColor follows the same rule for the border.
   */
  public void setBackColor( Color color)
  {
    if ( color == null) return;
    if( !backColor.equals(color) )
    {
      backColor = color;
      cppBack.setColor(backColor);
    }
  }
  
  public void setBorderColor( Color color)
  {
    if ( color == null) return;
    if( !borderColor.equals(color) )
    {
      borderColor = color;
      cppBorder.setColor(borderColor);
    }
  }
}
