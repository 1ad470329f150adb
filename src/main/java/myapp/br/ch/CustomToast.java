package myapp.br.ch;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast para Notificar Erros ao Usuario
 */
public class CustomToast {


    /**
     * Shows msg in a toast at the top of the screen, using the custom_toast layout. view is
     * searched for R.id.toast_root to serve as the inflate root.
     */
    public void Show_Toast(Context context, View view, String msg){

        // Get the Layout Inflater Service
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the Layout
        View layout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) view.findViewById(R.id.toast_root));

        // Get the text View of Layout and Set a Message
        TextView text = layout.findViewById(R.id.toast_error);
        text.setText(msg);

        // Create Toast Object and Set Different Properties
        Toast toast = new Toast(context);
        // Places the toast at the top edge, stretched to full width.
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);     // Set Duration
        toast.setView(layout);                    // Set the View

        // Showing the Toast
        toast.show();

    }
}
