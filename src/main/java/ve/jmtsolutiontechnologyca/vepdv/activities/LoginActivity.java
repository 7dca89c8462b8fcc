/*
 * Login screen whose close button, submit area and input field are wired to
 * LoginSubmitClickListener and EditorActionListener. openImage and onRequestError both clear
 * loading. openImage launches ImgAccessActivity with userId and the URL unless the response status
 * is 401. onRequestError sends 404 to openImage with an empty URL and shows a toast for other
 * failures.
 */
package ve.jmtsolutiontechnologyca.vepdv.activities;

import network.ApiResponse;

import app.access.EditorActionListener;
import app.access.LoginSubmitClickListener;

import listeners.LoginListener;

import app.glide.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.AppCompatActivity;

import session.SessionHolder;

import ve.jmtsolutiontechnologyca.vepdv.R;

public class LoginActivity extends AppCompatActivity
    implements LoginListener {

    public EditText inputField;
    public boolean loading;
    public String userId;
    public String imageUrl;
    public RelativeLayout submitLayout;
    /**
     * Registered in onCreate because registerForActivityResult must be called before the activity
     * starts. SessionHolder(6, this) receives the returned result.
     */
    public androidx.activity.result.ActivityResultLauncher imageLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // openImage overwrites it, and onRequestError resets it to empty.
        imageUrl = "";

        loading = false;

        imageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SessionHolder(6, this));

        ImageView closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new LoginSubmitClickListener(this, 0));

        inputField = findViewById(R.id.input);
        inputField.setOnEditorActionListener(new EditorActionListener(this, 0));

        submitLayout = findViewById(R.id.submit);
        submitLayout.setOnClickListener(new LoginSubmitClickListener(this, 1));
    }

    public final void openImage(String imageUrl, ApiResponse apiResponse) {
        this.loading = false;
        this.imageUrl = imageUrl;
        // A 401 stops here with loading already cleared, so nothing is launched.
        if(apiResponse.statusCode == 401) {
            return;
        }
        Intent intent = new Intent(LoginActivity.this,ImgAccessActivity.class);
        intent.putExtra("id",userId);
        intent.putExtra("imgUrl", this.imageUrl);
        imageLauncher.launch(intent);
    }

    public final void onRequestError(int status, ApiResponse apiResponse) {
        this.loading = false;
        this.imageUrl = "";
        // The first argument is checked before apiResponse.statusCode. Status 500 with response
        // code 408 shows the timeout toast, while status 404 opens the image screen with no URL
        // unless the response code is 401.
        switch (status) {
            case 404:
                openImage("", apiResponse);
                break;
            case 400:
                Toast.makeText(this, getString(R.string.txt_auth_error), Toast.LENGTH_SHORT).show();
                break;
            default:
                switch (apiResponse.statusCode) {
                    case 408:
                    {
                        Toast.makeText(this, getString(R.string.txt_time_out), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        // Only when neither code matches does connectivity choose between the
                        // network toast and the no-image toast.
                        if (!AppUtils.isNetworkAvailable(this)) {
                            Toast.makeText(this, getString(R.string.txt_internet_problem), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getString(R.string.txt_no_image), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
        }
        // Runs after every branch and puts the cursor at the end of the typed text.
        inputField.setSelection(inputField.getText().length());
    }
}
