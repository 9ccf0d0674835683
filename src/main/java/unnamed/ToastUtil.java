package unnamed;

import android.widget.Toast;

public class ToastUtil {
    public static void show(Toast toast) {
        toast.show();
    }
}
