/*
 * Maps three seek bars, for brightness, saturation and contrast, onto edit values sent to an
 * EditImageFragmentListener. onCreateView finds the bars, sets each range and neutral start, then
 * registers this fragment as their change listener. onProgressChanged converts the raw progress of
 * whichever bar moved, and touch start and stop are passed on as edit start and completion.
 * resetControls relies on the bars found in onCreateView.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.UsersListController;
import com.solvilia.workmedia.lib.Interface.EditImageFragmentListener;
import com.solvilia.workmedia.model.entity.User;

public class EditFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    private View view;
    private EditImageFragmentListener listener;
    private Fragment selectFragment;
    private Context mContext;
    private UsersListController mController;
    private User user;
    private SeekBar seekBrightness;
    private SeekBar seekSaturation;
    private SeekBar seekConstraint;

    public EditFragment() {
    }

    public void setListener(EditImageFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit, container, false);
        mContext = getActivity();
        seekBrightness = (SeekBar) view.findViewById(R.id.seekBrilho);
        seekSaturation = (SeekBar) view.findViewById(R.id.seekSaturacao);
        seekConstraint = (SeekBar) view.findViewById(R.id.seekContraste);

        // Range 0 to 200 starting at 100, so onProgressChanged sends an offset from -100 to 100
        // with 0 at the start; for example progress 150 sends 50.
        seekBrightness.setMax(200);
        seekBrightness.setProgress(100);

        // Progress 0 to 20 becomes 0.10 × (progress + 10), a contrast from 1.0 to 3.0 that starts
        // at 1.0; progress 5 gives 1.5.
        seekConstraint.setMax(20);
        seekConstraint.setProgress(0);

        // Progress 0 to 30 times 0.10 gives a saturation from 0.0 to 3.0, and the start value 10
        // gives 1.0.
        seekSaturation.setMax(30);
        seekSaturation.setProgress(10);

        // Listeners are attached only after the start positions are set, so those setProgress
        // calls send nothing.
        seekBrightness.setOnSeekBarChangeListener(this);
        seekConstraint.setOnSeekBarChangeListener(this);
        seekSaturation.setOnSeekBarChangeListener(this);

        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener!= null)
        {
            switch (seekBar.getId()) {
                case R.id.seekBrilho: {
                    listener.onBrightnessChanged(progress - 100);
                    break;
                }
                case R.id.seekSaturacao: {
                    float value;
                    value = 0.10f * progress;
                    listener.onSaturationChanged(value);
                    break;
                }
                case R.id.seekContraste: {
                    float value;
                    value = 0.10f * (progress+10);
                    listener.onContrastChanged(value);
                    break;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null)
        {
            listener.onEditStarted();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null)
        {
            listener.onEditCompleted();
        }
    }

    /**
     * Returns every bar to its start. Each bar whose progress actually changes reports its neutral
     * value (0, 1.0 or 1.0) through onProgressChanged, with no edit start or completion events.
     */
    public void resetControls() {
        seekBrightness.setProgress(100);
        seekConstraint.setProgress(0);
        seekSaturation.setProgress(10);

    }
}
