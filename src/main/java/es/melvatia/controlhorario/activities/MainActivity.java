/*
 * Shows the logged-in user's screen. onCreate reads the user id from the launching Intent. Each
 * fragment shown afterwards gets that id as an argument and replaces whatever is in the container.
 * The options menu switches between the start fragment and the history.
 */
package es.melvatia.controlhorario.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import es.melvatia.controlhorario.R;
import es.melvatia.controlhorario.fragments.HistoricoFragment;
import es.melvatia.controlhorario.fragments.InicioFragment;

/**
 * Pantalla principal del usuario logeado: muestra InicioFragment y, desde el menú, el histórico.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * Stays -1 when the Intent has no "idUsuario" extra, and that -1 is still passed on to the
	 * fragments.
	 */
	private long idUsuario;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		idUsuario = getIntent().getLongExtra("idUsuario", -1L);

		// A non-null state means the activity is being recreated and the fragment manager restores
		// the fragment already shown, so adding a new one here would discard it.
		if (savedInstanceState == null) {
			mostrarFragment(new InicioFragment());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_inicio:
				mostrarFragment(new InicioFragment());
				return true;
			case R.id.action_historico:
				mostrarFragment(new HistoricoFragment());
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// los fragments leen el usuario de sus argumentos
	private void mostrarFragment(Fragment fragment) {
		Bundle args = new Bundle();
		// Each call copies the current field into a new Bundle, so idUsuario must be read in
		// onCreate before any fragment is shown.
		args.putLong("idUsuario", idUsuario);
		fragment.setArguments(args);
		// replace drops the fragment already in R.id.contenedor, so choosing the same menu entry
		// twice builds a fresh instance each time.
		getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();
	}
}
