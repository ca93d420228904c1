/*
 * Checks each permission entry against the activity. If any are missing, it adds a headless
 * fragment that asks the system for just those and builds the result when the answer returns. The
 * fragment holds the full entry list and the callback between the request and the answer. It
 * removes itself before calling back with the granted and denied entries.
 */
package prj.chameleon.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;

/**
 * Asks Android for the permissions not yet granted and reports 0 (all granted) or 1 (some denied).
 */
public class PermissionUtil {
    private static final String TAG = "agent_jh_permission";

    public static void requestPermissions(Activity activity, List<PermissionParam> params, Action action) {
        List<String> missing = new ArrayList<>();
        for (PermissionParam p : params) {
            if (activity.checkSelfPermission(p.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p.getPermission());
            }
        }
        // When nothing is missing, no request is made and the callback runs at once with code 0,
        // every entry granted and an empty denied list.
        if (missing.isEmpty()) {
            action.onAction(0, new ArrayList<>(params), new ArrayList<PermissionParam>());
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mParams = params;
        fragment.mAction = action;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // Running the pending transaction attaches the fragment now, because the fragment's
        // requestPermissions call needs an attached fragment.
        fm.executePendingTransactions();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * Headless fragment that receives the answer and removes itself.
     */
    public static class PermissionFragment extends Fragment {
        private List<PermissionParam> mParams;
        private Action mAction;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            List<String> asked = Arrays.asList(permissions);
            List<PermissionParam> granted = new ArrayList<>();
            List<PermissionParam> denied = new ArrayList<>();
            for (PermissionParam p : mParams) {
                // Entries not in the asked list were already granted before the request, so their
                // state is read again from the activity instead of the results array.
                int i = asked.indexOf(p.getPermission());
                boolean ok = i >= 0 ? grantResults[i] == PackageManager.PERMISSION_GRANTED
                        : activity.checkSelfPermission(p.getPermission()) == PackageManager.PERMISSION_GRANTED;
                if (ok) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    if (p.getDeniedText() != null) {
                        Toast.makeText(activity, p.getDeniedText(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            mAction.onAction(denied.isEmpty() ? 0 : 1, granted, denied);
        }
    }
}
