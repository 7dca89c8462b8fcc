package ve.jmtsolutiontechnologyca.vepdv.activities;

import app.access.DispatchClickListener;
import app.access.EditorActionListener;
import app.access.RequestCallback;

import clicks.IndexedClickListener;

import listeners.RifListener;

import state.AppState;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import java.util.concurrent.Executor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ve.jmtsolutiontechnologyca.vepdv.R;

/**
 * Collects the password for the account passed in the "id" extra and reports failures back to
 * MainActivity.
 */
public class PassAccessActivity extends AppCompatActivity implements RifListener {

  public RelativeLayout submitButton;
  public EditText passwordInput;
  public TextView infoText;
  public String accountId;
  public boolean busy;
  public String pinCode;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    busy = false;

    Intent intent = getIntent();

    // The launch intent must carry extras. Otherwise getExtras() returns null and this line
    // throws.
    accountId = intent.getExtras().getString("id");

    // Establece el layout para la actividad
    setContentView(R.layout.ac_password);
    // Botón para cerrar la actividad
    ImageView closeButton = findViewById(R.id.btn_close_sub);
    closeButton.setOnClickListener(new DispatchClickListener(1, this));

    // Campo para ingresar la contraseña
    passwordInput = findViewById(R.id.inp_pass_password);

    // Configura el listener para el botón de "enviar" en el teclado
    passwordInput.setOnEditorActionListener(new EditorActionListener(this, 1));

    // Botón para enviar la contraseña
    submitButton = findViewById(R.id.btn_send_password);
    submitButton.setOnClickListener(new IndexedClickListener(6, this));

    infoText = findViewById(R.id.txt_access_note);
    infoText.setText(Html.fromHtml(getString(R.string.hint_forgot_access_assistance)));
    infoText.setMovementMethod(LinkMovementMethod.getInstance());
    // Stays hidden until onFailure runs.
    infoText.setVisibility(View.GONE);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Llama al método onActivityResult de la superclase para mantener la funcionalidad base
    super.onActivityResult(requestCode, resultCode, data);

    // Only this request code closes the screen. The result code is forwarded, but the result data
    // is not.
    if (requestCode == RequestCallback.CODE_REQUEST) {
      // Devuelve el resultado recibido y cierra la actividad
      setResult(resultCode);
      finish();
    }
  }

  @Override
  public final void onSessionResult(int resultCode, String data) {
    // The account id passed in data replaces the one from the launch intent.
    accountId = data;
    busy = false;

    // Prepara la llamada a la API y escucha su resultado en el hilo principal
    Task task = SmsRetriever.getClient(this).startSmsRetriever();

    Executor executor = TaskExecutors.MAIN_THREAD;
    // The same callback type handles both success and failure. Both run on the main executor, so
    // they can touch views.
    task.addOnSuccessListener(executor, new RequestCallback(this));
    task.addOnFailureListener(executor, new RequestCallback(this));
  }

  @Override
  public final void onFailure(int resultCode) {

    infoText.setVisibility(View.VISIBLE);
    busy = false;

    // Relies on AppState.mainActivity being set, which happens in MainActivity.onCreate. Any other
    // code only reveals the help text.
    switch (resultCode) {
      case 426:
        AppState.getInstance().mainActivity.showSettingsFragment();
        break;

      case 503:
        AppState.getInstance().mainActivity.showFallbackFragment();
        break;
    }
  }
}
