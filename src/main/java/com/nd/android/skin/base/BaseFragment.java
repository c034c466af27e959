package com.nd.android.skin.base;

import androidx.fragment.app.Fragment;

import com.nd.android.skin.core.SkinContext;

/**
 * A fragment that reads skinned resources through {@link #getSkinContext()}.
 */
public class BaseFragment extends Fragment {
    private SkinContext skinContext;

    public SkinContext getSkinContext() {
        if (skinContext == null) {
            skinContext = new SkinContext(requireContext());
        }
        return skinContext;
    }
}
