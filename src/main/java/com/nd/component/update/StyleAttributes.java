/*
 * Getters for the text, colors, sizes and backgrounds of the update prompt's title, content,
 * version labels and buttons, plus a second group for the elements of the update dialog. It only
 * declares the values; each implementation supplies them.
 */
package com.nd.component.update;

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
    

    /**
     * Each button group supplies a background, a text color and a text size for the download,
     * pause, ignore and cancel buttons.
     */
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

    // the elements of the update dialog (DownloadActivity)
    int getDialogBackground();

    int getCancelBackground();

    int getCancelTextColor();

    float getCancelTextSize();

    int getForceCancelBackground();

    int getForceCancelTextColor();

    float getForceCancelTextSize();

    int getRetryBackground();

    int getRetryTextColor();

    float getRetryTextSize();

    int getUpdateBackground();

    int getUpdateTextColor();

    float getUpdateTextSize();

    int getContentTextColor();

    float getContentTextSize();

    /**
     * Failure and network tips carry their own text besides color and size.
     */
    CharSequence getFailedTipText();

    int getFailedTipTextColor();

    float getFailedTipTextSize();

    CharSequence getNetworkTipText();

    int getNetworkTipTextColor();

    float getNetworkTipTextSize();

    int getTitleTextColor();

    float getTitleTextSize();
}
