package a.b.g.a;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for the support library's AlertDialog under the name the app was shipped with:
 * a plain android.app.AlertDialog. e(int) is getButton; a_2 is the builder.
 */
public class d_2 extends AlertDialog {

    protected d_2(Context context, int theme) {
        super(context, theme);
    }

    public Button e(int which) {
        return getButton(which);
    }

    /** The builder: a_4 holds its parameters, a() creates the dialog. */
    public static class a_2 {

        public final Context context;
        public final int theme;
        public final Params a_4 = new Params();

        public a_2(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public d_2 a() {
            d_2 dialog = new d_2(context, theme);
            dialog.setCancelable(a_4.l);
            if (a_4.p != null) {
                dialog.setView(a_4.p);
            }
            return dialog;
        }

        /** l: cancelable; p: the custom view. */
        public static class Params {
            public boolean l = true;
            public View p;
        }
    }
}
