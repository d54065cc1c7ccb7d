package es.melvatia.controlhorario.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.bbdd.dto.Incidencia;
import es.melvatia.controlhorario.util.Funciones;
import es.melvatia.controlhorario.util.UtilDB;

import java.util.List;

import javax.inject.Inject;

/**
 * Lets the user pick one incident of a given type and sends its id, with the previous incident id,
 * to the target fragment.
 */
public class IncidenciaDialogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.spnIncidencias)
    protected Spinner spnIncidencias;

    @BindView(R.id.txtIncidenciaDesc)
    protected TextView txtIncidenciaDesc;

    @BindView(R.id.btnAceptar)
    protected Button btnAceptar;

    @BindView(R.id.btnCancelar)
    protected Button btnCancelar;

    /**
     * The field is created here and then may be replaced by injection.
     */
    @Inject
    protected Funciones funciones = new Funciones();

    @Inject
    protected UtilDB utilDB;

    private List<Incidencia> incidencias;

    /**
     * -1 means no user was given; the fragment then removes itself without loading anything.
     */
    private Long idUsuario = -1L;

    private int tipoIncidencia = -1;

    private Long idIncidenciaAnterior = -1L;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Hides the title bar. The dialog exists here, before its content is set; skipped when the
        // fragment is not shown as a dialog.
        if ((getDialog() != null)&&(getDialog().getWindow() != null)) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.dialogfragment_incidencia, container, false);

        ButterKnife.bind(this, view);

        // Overwrites any injected UtilDB with a new one tied to the application.
        utilDB = new UtilDB(requireActivity().getApplication());

        return view;
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        btnCancelar.setOnClickListener(this);

        btnAceptar.setOnClickListener(this);

        Bundle arguments = getArguments();

        if (arguments != null) {
            idUsuario = arguments.getLong("idUsuario");
            tipoIncidencia = arguments.getInt("tipoIncidencia");
            idIncidenciaAnterior = arguments.getLong("idIncidenciaAnterior");
        }

        // Arguments missing or idUsuario -1: the fragment removes itself. The spinner listener is
        // still attached below, and incidencias stays null.
        if (idUsuario.compareTo(-1L)==0) {
            requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            incidencias = utilDB.getSession().getIncidenciaDao().getIncidenciasPorTipo(tipoIncidencia);
            // An empty list leaves the spinner without an adapter.
            if (incidencias.size() > 0) {

                spnIncidencias.setVisibility(View.VISIBLE);

                ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // With a single incident the spinner is locked and its description is shown at
                // once, with no placeholder row.
                if (incidencias.size() == 1) {
                    spnIncidencias.setEnabled(false);
                    txtIncidenciaDesc.setText(incidencias.get(0).getDescripcion());
                    txtIncidenciaDesc.setVisibility(View.VISIBLE);
                } else {
                    // With several incidents a placeholder is added at position 0, so the spinner
                    // is offset by one from the list: position 2 maps to incidencias[1].
                    adapter.add(requireActivity().getString(R.string.seleccione_opcion));
                }

                for (Incidencia incidencia : incidencias) {
                    adapter.add(incidencia.getNombre());
                }

                spnIncidencias.setAdapter(adapter);
            }
        }

        spnIncidencias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // With one incident the description was set when the view was created, so
                // selection changes are ignored.
                if (incidencias.size() > 1) {
                    if (position > 0) {
                        txtIncidenciaDesc.setText(incidencias.get(position-1).getDescripcion());
                        txtIncidenciaDesc.setVisibility(View.VISIBLE);
                    } else {
                        txtIncidenciaDesc.setText("");
                        txtIncidenciaDesc.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btnAceptar:

                //Si no hay ninguna incidencia seleccionada
                if ((spnIncidencias.getSelectedItemPosition()<=0)&&(incidencias.size()!=1)) {
                    funciones.dialogoInfo(requireActivity(), R.string.atencion, R.string.incidencia_invalida);
                    break;
                }

                //El id de la incidencia sera el que hubiera en el caso de que solo hubiera 1 incidencia para
                //la categoria seleccionada o el elemento seleccionado del Spinner en el caso de que hubiera mas de 1.
                //En el caso de 1 incidencia solo habria una, la que hubiera en lista[0]
                //En el caso de más deberiamos restar 1 al cursor obtenido del Spinner (sino hubiera error) ya que el primer elemento
                //fue insertado como informativo (ver mas arriba). En este caso la lista contiene la incidencia
                //que se corresponde con el elemento seleccionado -1 en el Spinner.
                long idIncidencia = (incidencias.size() == 1 ? incidencias.get(0).getId() : incidencias.get(spnIncidencias.getSelectedItemPosition() - 1).getId());

                Intent intent = new Intent();

                intent.putExtra("idIncidenciaAnterior", idIncidenciaAnterior);

                intent.putExtra("idIncidencia", idIncidencia);

                // Sends the result straight to the target fragment instead of going through the
                // activity.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                break;
            case R.id.btnCancelar:
                //Simplemente nos cargamos el fragmento
                requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                break;
        }

    }

    /**
     * Every pause reports RESULT_CANCELED and removes the fragment, even right after Aceptar has
     * already sent RESULT_OK.
     */
    public void onPause() {
        super.onPause();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        requireActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
