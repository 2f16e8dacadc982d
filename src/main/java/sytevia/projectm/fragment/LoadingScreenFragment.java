/*
 * Displays a loading screen with a percentage and a message, which the host updates through
 * setProgress and setMessage. Both text views are looked up in onCreateView, so the setters work
 * only after the view has been created. The host activity must implement LoadingScreenListener:
 * onAttach keeps it as the listener and onDetach clears it.
 */
package sytevia.projectm.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sytevia.projectm.R;

public class LoadingScreenFragment extends Fragment {

    private LoadingScreenListener listener;
    private TextView progressText;
    private TextView messageText;

    public static LoadingScreenFragment newInstance() {
        LoadingScreenFragment fragment = new LoadingScreenFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setProgress(int progress) {
        // The value is shown with a percent sign and is not clamped. For example, 40 displays
        // "40%".
        this.progressText.setText(progress + "%");
    }

    public void setMessage(String message) {
        this.messageText.setText(message);
    }

    public LoadingScreenFragment() {}

    @Override
    public void onAttach(Activity ctx) {
        super.onAttach(ctx);

        try {
            // A host that does not implement the interface fails at attach time with a
            // ClassCastException that includes the host's description.
            listener = (LoadingScreenListener) ctx;
        } catch (ClassCastException e) {
            throw new ClassCastException(ctx.toString() + " must implement onFragmentLoadingScreenInteraction");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_loading_screen, container, false);
        progressText = (TextView) rootView.findViewById(R.id.TextViewProgress);
        messageText = (TextView) rootView.findViewById(R.id.TextViewMessage);
        Log.i(this.getClass().getName(), "onCreateView LoadingscreenFragment");
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding on to the detached activity.
        listener = null;
    }
}
