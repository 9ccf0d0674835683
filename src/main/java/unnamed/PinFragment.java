/*
 * A full-screen, white, clickable layout, so touches never reach the views behind it. The saved
 * PIN is read once, when the view is made; a null value means none is set yet, which picks the
 * hint and skips the comparison. A correct PIN (or, the first time, any non-empty entry) removes
 * the fragment, saves the entry if it is new, and then posts true on "pin_setup". A back event
 * ends the whole activity, not just this fragment.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvaro.video.R;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * Guards the private folder: the first time it sets the PIN, later it asks for it; a right PIN
 * posts "pin_setup". Back while it shows leaves the screen.
 */
public class PinFragment extends Fragment {
    public static final String TAG = "PinFragment";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The PIN lives in the "private_video" preferences under the key "pin".
        SharedPreferences preferences = context.getSharedPreferences("private_video", Context.MODE_PRIVATE);
        String saved = preferences.getString("pin", null);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setClickable(true);
        EditText pin = new EditText(context);
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The hint is chosen once, so it stays the same for the life of this view.
        pin.setHint(saved == null ? R.string.pin_set_hint : R.string.pin_enter_hint);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String entered = pin.getText().toString();
            // An empty entry is always refused, even the first time. A non-empty entry is refused
            // only when a PIN exists and differs.
            if (TextUtils.isEmpty(entered) || (saved != null && !saved.equals(entered))) {
                ToastUtil.show(Toast.makeText(context, R.string.pin_wrong, Toast.LENGTH_SHORT));
                return;
            }
            // Removing the fragment comes first, so the guarded screen is uncovered before anyone
            // listening to "pin_setup" reacts.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (saved == null) {
                // The PIN is stored only the first time; a later correct entry rewrites nothing.
                preferences.edit().putString("pin", entered).apply();
            }
            LiveEventBus.get("pin_setup", Boolean.class).post(true);
        });
        layout.addView(pin);
        layout.addView(ok);
        // Bound to this fragment's lifecycle, so after the fragment is removed, back events no
        // longer finish the activity through it.
        LiveEventBus.get("onBackPressed", Boolean.class).observe(this, back -> requireActivity().finish());
        return layout;
    }
}
