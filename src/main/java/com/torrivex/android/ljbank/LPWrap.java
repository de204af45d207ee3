/*
 * A Component with no view of its own: getLPView returns null, width is 0, isInTable is false, and
 * mould and every setter do nothing. getLPHeight returns the private height field, which nothing
 * in the class assigns, so it reads 0.
 */
package com.torrivex.android.ljbank;

import android.view.View;

/**
 * Mobile LPWrap component
 * 
 *
 */
public class LPWrap implements Component{
    private int height;
    
    @Override
    public String getContentText() {
        return null;
    }

    @Override
    public CssStyle getCssStyle() {
        return null;
    }

    @Override
    public LPFormLayout getForm() {
        return null;
    }

    @Override
    public int getLPHeight() {
        
        return height;
    }

    @Override
    public View getLPView() {
        return null;
    }

    @Override
    public int getLPWidth() {
        
        return 0;
    }

    @Override
    public boolean isInTable() {
        return false;
    }

    @Override
    public void mould() {

    }

    @Override
    public void releaseResource(View view) {

    }

    @Override
    public void setCssStyle(CssStyle cssStyle) {

    }

    @Override
    public void setEncrypt(String encrypt) {

    }

    @Override
    public void setInTable(boolean flag) {

    }

}
