/*
 * Lists EPG entries as rows showing a start time and a title. Tapping either text starts the
 * InfoEPG activity with the entry's id under "idEPG". A long press shows that field's full text as
 * a toast.
 */
package myapp.br.ch.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import myapp.br.ch.InfoEPG;
import myapp.br.ch.Listas.ListaSelecaoEPG;
import myapp.br.ch.R;

public class AdapterSelecaoEPG extends RecyclerView.Adapter<AdapterSelecaoEPG.MyViewHolder> {
    private final Context context;
    private final FragmentActivity fragmentActivity;
    /**
     * Held by reference from the constructor, so the owner must notify the adapter after changing
     * it. It must not be null, since getItemCount calls size on it directly.
     */
    private final List<ListaSelecaoEPG> movieList;

    /**
     * Keeps the time and title views found once per inflated epg_adapter row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView IDTempoEPG, IDTituloEPG;

        public MyViewHolder(View view) {
            super(view);

                IDTempoEPG = view.findViewById(R.id.IDTempoEPG);
                IDTituloEPG = view.findViewById(R.id.IDTituloEPG);

        }

    }


    public AdapterSelecaoEPG(Context context, FragmentActivity fragmentActivity, List<ListaSelecaoEPG> moviesList) {
        this.context = context;
        this.fragmentActivity = fragmentActivity;
        this.movieList = moviesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = (LayoutInflater.from(parent.getContext())
                .inflate(R.layout.epg_adapter, parent, false));

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Captured per bind, so the listeners below act on the entry now shown, even after the
        // holder is recycled.
        ListaSelecaoEPG listaSelecaoEPG = movieList.get(position);

        // Both text views open the same InfoEPG screen. The intent carries only the EPG id, and
        // the activity is started through fragmentActivity.
        holder.IDTempoEPG.setOnClickListener(v -> {

            Intent intent = new Intent(context, InfoEPG.class);
            intent.putExtra("idEPG", listaSelecaoEPG.getIDEpg());
            fragmentActivity.startActivity(intent);

        });

        holder.IDTituloEPG.setOnClickListener(v -> {

            Intent intent = new Intent(context, InfoEPG.class);
            intent.putExtra("idEPG", listaSelecaoEPG.getIDEpg());
            fragmentActivity.startActivity(intent);

        });

        // Each long press shows the text of the view that was pressed, start time or title.
        // Returning true stops the tap from also opening InfoEPG.
        holder.IDTempoEPG.setOnLongClickListener(v ->{
            Toast.makeText(context, listaSelecaoEPG.getDataInicial(), Toast.LENGTH_LONG).show();
            return true;
        });

        holder.IDTituloEPG.setOnLongClickListener(v ->{
            Toast.makeText(context, listaSelecaoEPG.getTitulo(), Toast.LENGTH_LONG).show();
            return true;
        });

        holder.IDTempoEPG.setText(listaSelecaoEPG.getDataInicial());
        holder.IDTituloEPG.setText(listaSelecaoEPG.getTitulo());

    }

    @Override
    public int getItemCount() {

            return movieList.size();

    }
}
