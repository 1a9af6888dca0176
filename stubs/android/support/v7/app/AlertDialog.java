// Stand-in for the Android support library's AlertDialog: its Builder hands on to the framework's.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** Title. */
        public Builder a(String title) {
            builder.setTitle(title);
            return this;
        }

        /** Message. */
        public Builder b(String message) {
            builder.setMessage(message);
            return this;
        }

        /** Positive button. */
        public Builder a(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Negative button. */
        public Builder b(String text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Shows the dialog. */
        public android.app.AlertDialog c() {
            return builder.show();
        }
    }
}
