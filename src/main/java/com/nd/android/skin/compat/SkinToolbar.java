/*
 * Toolbar subclass that takes its look from a skin. The constructor loads the navigation and
 * collapse icons from the skin's resources. Each title or subtitle change reads the Toolbar's
 * private text-appearance ids by reflection and applies them again through the skin context. A
 * skinProvider that is null or reports the default skin leaves text appearance alone, and
 * reflection failures are printed and swallowed, so the platform's appearance stays in place.
 */
package com.nd.android.skin.compat;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.nd.android.skin.R;
import com.nd.android.skin.core.SkinProvider;

import java.lang.reflect.Field;

public class SkinToolbar extends Toolbar {
	
	/**
	 * Assigned only after super(...) returns, so it is still null for any override the Toolbar
	 * constructor calls; the apply methods check for that.
	 */
	private SkinProvider skinProvider;

	public SkinToolbar(Context context, SkinProvider skinProvider, AttributeSet attrs) {
		super(context, attrs);
		this.skinProvider = skinProvider;
		try
        {
            int[] ints = new int[1];
            
            // Maps the library's navigationIcon attribute to its id in the skin, which is the id
            // then looked up in the skin's style source.
            ints[0] = skinProvider.getSkinAttrId(R.attr.navigationIcon);
            
            TypedArray typedArray = skinProvider.getStyleSource().obtainStyledAttributes(null, ints, 0, 0);
            
            // -1 marks an unset attribute; any other value is taken as a drawable id in the skin's
            // Resources.
            int resid = typedArray.getResourceId(0, -1);
            
            if (resid != -1)
            {
            	Resources resources = skinProvider.getSkinResources();
                Drawable d = resources.getDrawable(resid);
                setNavigationIcon(d);
                // The same drawable is the navigation icon and, written into the private
                // mCollapseIcon field, the collapse icon too.
                setFieldValue("mCollapseIcon", d);
                setCollapseButtonIcon(d);
            }
            typedArray.recycle();
        }catch (Resources.NotFoundException e)
        {
        	e.printStackTrace();
        }
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		applyTitleAppearance();
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		applyTitleAppearance();
	}

	@Override
	public void setSubtitle(CharSequence subtitle) {
		super.setSubtitle(subtitle);
		applySubtitleAppearance();
	}

	@Override
	public void setSubtitle(int subtitleId) {
		super.setSubtitle(subtitleId);
		applySubtitleAppearance();
	}

	/**
	 * Re-applies the toolbar's title text appearance from the skin context.
	 */
	private void applyTitleAppearance(){
		if(skinProvider == null || skinProvider.isDefaultSkin()){
			return;
		}
		try {
			// Reads the style resource id the Toolbar recorded for its title and applies that same
			// id through the skin context, so the skin's version of the style takes effect.
			Field mTitleTextAppearanceField = Toolbar.class.getDeclaredField("mTitleTextAppearance");
			mTitleTextAppearanceField.setAccessible(true);
			int resid = mTitleTextAppearanceField.getInt(this);
			setTitleTextAppearance(skinProvider.getSkinContext(), resid);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-applies the toolbar's subtitle text appearance from the skin context.
	 */
	private void applySubtitleAppearance(){
		if(skinProvider == null || skinProvider.isDefaultSkin()){
			return;
		}
		try {
			// Same approach as the title, using the private mSubtitleTextAppearance field.
			Field mSubTitleTextAppearanceField = Toolbar.class.getDeclaredField("mSubtitleTextAppearance");
			mSubTitleTextAppearanceField.setAccessible(true);
			int resid = mSubTitleTextAppearanceField.getInt(this);
			setSubtitleTextAppearance(skinProvider.getSkinContext(), resid);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (RuntimeException e){
			e.printStackTrace();
		}
	}

	private void setFieldValue(String name, Object value) {
		try {
			// Looks only at fields declared directly on Toolbar, not on its superclasses, unlike
			// ReflectUtil.findField.
			Field field = Toolbar.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(this, value);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}catch (IllegalAccessException e){
			e.printStackTrace();
		}
	}

	/**
	 * Sets the icon of the toolbar's collapse button through reflection.
	 * @param collapseIcon collapseIcon
	 */
	private void setCollapseButtonIcon(Drawable collapseIcon){
		try {
			Field mCollapseButtonViewField = Toolbar.class.getDeclaredField("mCollapseButtonView");
			mCollapseButtonViewField.setAccessible(true);
			Object collapseButton = mCollapseButtonViewField.get(this);
			// The button view is null until the Toolbar has created it; then nothing changes here
			// and only the mCollapseIcon value set earlier is updated.
			if (collapseButton != null){
				((ImageButton)collapseButton).setImageDrawable(collapseIcon);
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
