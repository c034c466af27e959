package com.nd.component.update;

/**
 * Supplies text, size and color per element: title, content, current and latest version labels,
 * and download, pause, ignore and cancel buttons.
 */
public interface StyleAttributes {

    CharSequence getTitleText();
    
    int getTitleColor();
    
    int getTitleTextStyle();
    
    float getTitleSize();
    

    CharSequence getContentText();
    
    float getContentSize();
    
    int getContentColor();
    
    CharSequence getCurrentVersionText();
    
    float getCurrentVersionSize();
    
    int getCurrentVersionColor();
    

    CharSequence getLatestVersionText();
    
    float getLatestVersionSize();
    
    int getLatestVersionColor();
    

    int getDownloadButtonBackground();
    
    int getDownloadButtonColor();
    
    float getDownloadButtonSize();
    
    
    int getPauseButtonBackground();
    
    int getPauseButtonColor();
    
    float getPauseButtonSize();
    
    
    int getIgnoreButtonBackground();
    
    int getIgnoreButtonColor();
    
    float getIgnoreButtonSize();
    
    
    int getCancelButtonBackground();
    
    int getCancelButtonColor();
    
    float getCancelButtonSize();
}
