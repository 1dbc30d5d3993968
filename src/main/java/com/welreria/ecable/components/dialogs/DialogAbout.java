/*
 * Builds a fixed-size modal About window with an optional logo, the application name in large bold
 * text and a version line, stacked in one column above a right-aligned Close button. Everything is
 * laid out once in the constructor. The only interaction is closing the window, either with the
 * button or the Enter key.
 */
package com.welreria.ecable.components.dialogs;

import com.sparescripts.utils.ImageManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogAbout extends JDialog implements ActionListener {
    private JLabel logo = new JLabel();
    private JLabel lName = new JLabel();
    private JLabel lVersion = new JLabel();
    private JButton bClose = new JButton("Close");

    public DialogAbout(JFrame owner) {
        super(owner, true);
        setTitle("About Wiring Planner");
        initComponents();
        // pack() must run before centering so the dialog's final size is known when it is
        // positioned over the owner.
        pack();

        setLocationRelativeTo(getOwner());
        setResizable(false);
    }

    private void initComponents(){
        setPreferredSize(new Dimension(300,250));
        getContentPane().setLayout(new BorderLayout());

        JPanel iPanel = new JPanel();
        iPanel.setLayout(new GridBagLayout());

        JPanel bPanel = new JPanel();
        ((FlowLayout)bPanel.getLayout()).setAlignment(FlowLayout.TRAILING);
        bPanel.add(bClose);

        BufferedImage img = ImageManager.getInstance().getImageByKey("app_tree_icon_big");
        // When the image key is not found, the label has no icon but still keeps its grid cell.
        if(img!=null) logo.setIcon(new ImageIcon(img));
        Font f = lName.getFont();
        f = f.deriveFont(Font.BOLD, 24f);
        lName.setFont(f);
        lName.setText("Wiring Planner");
        lVersion.setText("Version 2.1.11");

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5,5,5,5);
        c.gridy = 0;
        c.gridx = 0;
        iPanel.add(logo,c);

        c = new GridBagConstraints();
        c.insets = new Insets(0,5,5,5);
        c.gridy = 1;
        c.gridx = 0;
        iPanel.add(lName,c);

        c = new GridBagConstraints();
        c.insets = new Insets(0,5,5,5);
        c.gridy = 2;
        c.gridx = 0;
        iPanel.add(lVersion,c);


        getContentPane().add(iPanel,BorderLayout.CENTER);
        getContentPane().add(bPanel,BorderLayout.SOUTH);

        bClose.addActionListener(this);
        // Making Close the default button lets Enter dismiss the dialog.
        getRootPane().setDefaultButton(bClose);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==bClose) dispose();
    }
}
