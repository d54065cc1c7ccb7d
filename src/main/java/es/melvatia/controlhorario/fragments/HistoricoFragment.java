package es.melvatia.controlhorario.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.adapters.ListadoRegistrosAdapter;
import es.melvatia.controlhorario.bbdd.dto.Registro;
import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HistoricoFragment extends Fragment {

    @BindView(R.id.listRegistros)
    protected RecyclerView listRegistros;

    private Long idUsuario = -1L;
    private int elementosPorPagina = 50;
    private int contConsultas = 0;
    private List<Registro> registros = new ArrayList<Registro>();

    @Inject
    protected UtilDB utilDB;

    @Inject
    Funciones funciones = new Funciones();

    public HistoricoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_historico, container,false);

        ButterKnife.bind(this,v);

        // Overwrites whatever was injected, so the DAOs come from an instance built on the
        // Application.
        this.utilDB=new UtilDB(requireActivity().getApplication());

        return v;

    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {

        // The scroll listener must be added after binding, since it uses listRegistros.
        establecerListener();

        //El RecyclerView tiene un tamaño fijo de todos los ListItems, independientemente de su
        // contenido
        this.listRegistros.setHasFixedSize(true);

        //El listado será vertical
        LinearLayoutManager lManager = new LinearLayoutManager(this.requireContext());
        lManager.setOrientation(RecyclerView.VERTICAL);
        this.listRegistros.setLayoutManager(lManager);

        //Obtenemos el adapter para los items de la listado
        ListadoRegistrosAdapter listadoRegistrosAdapter = new ListadoRegistrosAdapter(
                this.requireContext(),this.registros,this.funciones,
                this.utilDB.getSession().getIncidenciaDao());

        //Añadimos el adaptador al listado
        this.listRegistros.setAdapter(listadoRegistrosAdapter);

    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, so returning to the screen reloads the data.
        cargarDatos ();

    }

    // region Metodos privados

    /**
     * Rellena el cuadro del listado con las ultimas fichas del usuario.
     */
    private void cargarDatos () {

        Bundle b = this.getArguments ();

        if (b != null) {

            //Id del Usuario
            this.idUsuario = b.getLong ("idUsuario");

            // -1 is the "no user" value; getLong also returns 0 when the key is missing, and 0
            // passes this check.
            if (this.idUsuario.compareTo (-1L) != 0) {

                // Replaces the list with the first page, from row 0, and starts the count of
                // loaded pages again with it.
                this.contConsultas = 0;
                this.registros = this.utilDB.getSession ().getRegistroDao ()
                        .getUltimosRegistrosUsuario (
                                this.idUsuario,
                                0,
                                this.elementosPorPagina);

                // With no rows the adapter set in onViewCreated stays, bound to the earlier list
                // object and not to the list just returned.
                if ( this.registros.size() > 0 ) {

                    //Obtenemos el adapter para los items de la listado
                    ListadoRegistrosAdapter listadoRegistrosAdapter = 
                            new ListadoRegistrosAdapter (
                                    this.requireContext (), this.registros, this.funciones, 
                                    this.utilDB.getSession ().getIncidenciaDao ());

                    //Añadimos el adaptador al listado
                    this.listRegistros.setAdapter (listadoRegistrosAdapter);

                }

            }

        }

    }

    private void establecerListener () {

        this.listRegistros.addOnScrollListener (new RecyclerView.OnScrollListener () {

            @Override
            public void onScrollStateChanged (RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged (recyclerView, newState);

            }

            @Override
            public void onScrolled (RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled (recyclerView, dx, dy);

                // Only downward scrolls can reach the end of the list.
                if (dy > 0) {

                    int visibleItemCount =

                        recyclerView.getLayoutManager() == null ?
                    // Item visibles en el listado
                        0 : recyclerView.getLayoutManager ().getChildCount ();

                    int totalItemCount =
                        recyclerView.getLayoutManager() == null ? 0 :
                    // Todos los items
                        recyclerView.getLayoutManager ().getItemCount ();

                    // Cast assumes the layout manager set in onViewCreated is a
                    // LinearLayoutManager.
                    int firstVisibleItem =
                        recyclerView.getLayoutManager() == null ? 0 :
                    // El primero item visible
                        ( (LinearLayoutManager) recyclerView.getLayoutManager ())
                            .findFirstVisibleItemPosition ();

                    // Counts the user's rows on every downward scroll event, before knowing
                    // whether a page is needed.
                    int numElementosListado =
                        HistoricoFragment.this.utilDB.getSession ().getRegistroDao ()
                                .countRegistrosUsuario (HistoricoFragment.this.idUsuario);

                    // Falls back to one page size when no adapter is set, so the comparison still
                    // has a value.
                    int size = HistoricoFragment.this.elementosPorPagina;

                    if (HistoricoFragment.this.listRegistros.getAdapter () != null) {

                        size = HistoricoFragment.this.listRegistros.getAdapter ().getItemCount ();

                    }

                    // Loads the next page only when the last row is on screen and the adapter
                    // holds fewer rows than the user has in the database. With 50 per page and 120
                    // rows this fires twice, at 50 and at 100 rows shown.
                    if ( ( firstVisibleItem + visibleItemCount == totalItemCount ) && 
                            ( size < numElementosListado) ) {

                        // The counter is raised before the query, so the offset is pages already
                        // loaded times 50: 50 on the first extra page, 100 on the second.
                        ++HistoricoFragment.this.contConsultas;

                        HistoricoFragment.this.registros.addAll (
                            HistoricoFragment.this.utilDB.getSession ()
                                    .getRegistroDao ().getUltimosRegistrosUsuario (
                                            HistoricoFragment.this.idUsuario,
                                            (HistoricoFragment.this.elementosPorPagina *
                                                    HistoricoFragment.this.contConsultas),
                                            HistoricoFragment.this.elementosPorPagina ) );

                        // Obtenemos el adapter para los items de la listado
                        ListadoRegistrosAdapter listadoRegistrosAdapter = 
                                new ListadoRegistrosAdapter (
                                        HistoricoFragment.this.requireContext (),
                                        HistoricoFragment.this.registros, 
                                        HistoricoFragment.this.funciones,
                                        HistoricoFragment.this.utilDB
                                                .getSession ().getIncidenciaDao ());

                        // The fresh adapter is swapped in below keeping the rows on screen, so
                        // the list stays where the user scrolled it.
                        listadoRegistrosAdapter.notifyDataSetChanged ();

                        // Añadimos el adaptador al listado
                        HistoricoFragment.this.listRegistros
                                .swapAdapter (listadoRegistrosAdapter, false);

                    }

                }

            }

        } );

    }

    // endregion

}
