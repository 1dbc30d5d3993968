/*
 * Sets up a fixed 321 by 136 template, with anchor 1,1 and no border, whose drawing is done by one
 * DNSimpleTemplate; the colour and title-block data are forwarded to it.
 */
package com.welreria.ecable.components.module.components;

import com.welreria.ecable.containers.data.ECDataTitleBlock;
import com.welreria.ecable.draw.DNSimpleTemplate;
import com.sparescripts.draw.DrawNote;

import java.awt.Color;

/**
 * Default paper description ...
 */
public class DefaultTemplate extends AbstractDiagramTemplate {

    private DNSimpleTemplate dnTemplate = new DNSimpleTemplate();

    public DefaultTemplate(){
        setSize(321.0f, 136.0f);
        setAnchor(1.0f, 1.0f);
        setBorderSize(0);
    }

    @Override
    public DrawNote getDrawNote(){
        return dnTemplate;
    }

    @Override
    public void setBackColor(Color c){
        dnTemplate.setBackColor(c);
    }

    @Override
    public void setBorderColor(Color c){
        dnTemplate.setBorderColor(c);
    }

    @Override
    public void setData(ECDataTitleBlock data){
        // Data goes to both the base class and the drawing note, so the two stay in step.
        super.setData(data);
        dnTemplate.setData(data);
    }
}
