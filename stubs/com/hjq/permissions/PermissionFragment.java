// Stand-in for XXPermissions (com.github.getActivity:XXPermissions): a view-less fragment that asks the system.
package com.hjq.permissions;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PermissionFragment extends Fragment {
    private List<String> mPermissions;
    private OnPermissionCallback mCallback;
    private ActivityResultLauncher<String[]> mLauncher;
    private boolean mRequested;

    public PermissionFragment() {
        mLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    static PermissionFragment create(List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = permissions;
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRequested || mPermissions == null) return;
        mRequested = true;
        mLauncher.launch(mPermissions.toArray(new String[0]));
    }

    private void onResult(Map<String, Boolean> result) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (String p : mPermissions) {
            if (Boolean.TRUE.equals(result.get(p)) || XXPermissions.isGranted(requireContext(), p)) granted.add(p); else denied.add(p);
        }
        OnPermissionCallback callback = mCallback;
        boolean doNotAsk = !denied.isEmpty() && XXPermissions.isDoNotAskAgainPermissions(requireActivity(), denied.toArray(new String[0]));
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback == null) return;
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, doNotAsk);
    }
}
