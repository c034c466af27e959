/*
 * Packs a tab badge's state into a Parcel and back: the Parcel constructor and writeToParcel move
 * all eleven fields in one fixed order, and CREATOR is what Android calls to rebuild the object or
 * make arrays of it.
 */
package com.nd.smartcan.appfactory.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * The badge of a tab: its kind, text and visibility. With {@link #IsWork()} the background oval's
 * size, margins (dp), colour and text size given here are used instead of the container's own.
 */
public class BadgetStatus implements Parcelable {

    /**
     * Defaults to NONE, with isVisible true, so a badge from the no-argument constructor is
     * visible but of the none kind, and its styling fields start at zero.
     */
    private ProtocolConstant.TYPE_BADGET type = ProtocolConstant.TYPE_BADGET.NONE;
    private String message = "";
    private boolean isVisible = true;
    private boolean openAnimation;
    private boolean isWork;
    private float bgOvalWidth;
    private float bgOvalHeight;
    private float bgMarginTop;
    private float bgMarginRight;
    private int bgColor;
    private float textSize;

    public BadgetStatus() {
    }

    protected BadgetStatus(Parcel in) {
        // The enum travels as its ordinal, so reordering TYPE_BADGET's constants changes what a
        // written number means; for example 2 reads back as COUNT only while COUNT is the third
        // constant.
        type = ProtocolConstant.TYPE_BADGET.values()[in.readInt()];
        message = in.readString();
        // Booleans travel as ints: 0 reads as false and any other value as true.
        isVisible = in.readInt() != 0;
        openAnimation = in.readInt() != 0;
        isWork = in.readInt() != 0;
        bgOvalWidth = in.readFloat();
        bgOvalHeight = in.readFloat();
        bgMarginTop = in.readFloat();
        bgMarginRight = in.readFloat();
        bgColor = in.readInt();
        textSize = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write the same fields, in the same order and with the same types, as the Parcel
        // constructor reads them; one field out of place shifts every later read.
        dest.writeInt(type.ordinal());
        dest.writeString(message);
        dest.writeInt(isVisible ? 1 : 0);
        dest.writeInt(openAnimation ? 1 : 0);
        dest.writeInt(isWork ? 1 : 0);
        dest.writeFloat(bgOvalWidth);
        dest.writeFloat(bgOvalHeight);
        dest.writeFloat(bgMarginTop);
        dest.writeFloat(bgMarginRight);
        dest.writeInt(bgColor);
        dest.writeFloat(textSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BadgetStatus> CREATOR = new Creator<BadgetStatus>() {
        @Override
        public BadgetStatus createFromParcel(Parcel in) {
            return new BadgetStatus(in);
        }

        @Override
        public BadgetStatus[] newArray(int size) {
            return new BadgetStatus[size];
        }
    };

    public ProtocolConstant.TYPE_BADGET getType() {
        return type;
    }

    public void setType(ProtocolConstant.TYPE_BADGET type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }


    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isOpenAnimation() {
        return openAnimation;
    }

    public boolean IsWork() {
        return isWork;
    }

    public float getBgOvalWidth() {
        return bgOvalWidth;
    }

    public float getBgOvalHeight() {
        return bgOvalHeight;
    }

    public float getBgMarginTop() {
        return bgMarginTop;
    }

    public float getBgMarginRight() {
        return bgMarginRight;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    public String toString() {
        // Shows only the kind, message and visibility, not the styling fields.
        return "BadgetStatus{type=" + type + ", message=" + message + ", visible=" + isVisible + "}";
    }
}
