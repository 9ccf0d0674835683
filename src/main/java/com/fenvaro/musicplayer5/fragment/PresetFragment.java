/*
 * A dialog that lists presets, marks the one whose band levels match the current levels, and
 * reports choices through PresetListener. setPresets must run before the view is built, because
 * initViews reads presets and selectedIndex to fill PresetAdapter and to decide whether the save
 * button shows. Clicking a preset selects it, hides the save button and reports its position. The
 * save button and a long press both dismiss first, then report a save or a delete.
 */
package com.fenvaro.musicplayer5.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.voilet.musicplaypro.R;

import com.fenvaro.musicplayer5.adapter.PresetAdapter;
import com.fenvaro.musicplayer5.ui.view.SearchToolbar;

import app.ui.base2.BaseDialogFragment;
import app.audio.data.model.Preset;

import java.util.Arrays;
import java.util.List;

public class PresetFragment extends BaseDialogFragment {

    private SearchToolbar toolbar;
    private RecyclerView recyclerView;
    private List<Preset> presets;
    /**
     * -1 means no preset matches, and initViews then shows the save button.
     */
    private int selectedIndex = -1;
    private PresetAdapter adapter;
    private PresetListener listener;

    /**
     * Implemented by whoever calls setPresetListener; the select and delete callbacks receive the
     * adapter position.
     */
    public interface PresetListener {
        void onPresetSelected(int position);

        void onPresetSave();

        void onPresetDelete(int position);
    }

    private void setupListeners() {
        toolbar.setOnToolbarListener(new SearchToolbar.OnToolbarListener() {
            @Override
            public void onBackClick() {
                dismiss();
            }

            @Override
            public void onMenu1Click(View view) {
                // Dismisses before calling back, so the listener runs while the dialog is already
                // closing.
                dismiss();
                if (listener != null) {
                    listener.onPresetSave();
                }
            }
        });

        adapter.setPresetListener(new PresetAdapter.PresetListener() {
            @Override
            public void onPresetClick(int position) {
                adapter.setSelectedPosition(position);
                // The picked preset now matches stored bands, so the save button is hidden.
                toolbar.setMenuBtn1Visibility(View.GONE);
                if (listener != null) {
                    listener.onPresetSelected(position);
                }
            }
            
            @Override
            public void onPresetLongClick(int position) {
                dismiss();
                if (listener != null) {
                    listener.onPresetDelete(position);
                }
            }
        });
    }

    public static PresetFragment newInstance() {
        PresetFragment fragment = new PresetFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null list is ignored and earlier state is kept. Otherwise the first preset whose bands
     * equal bandLevels element by element is selected, and Arrays.equals also requires equal
     * lengths. For levels {3,0,0,0,3} and a preset at index 2 with those five values,
     * selectedIndex becomes 2; with no match it stays -1.
     */
    public void setPresets(List<Preset> presets, int[] bandLevels) {
        if (presets == null) return;
        
        this.presets = presets;
        this.selectedIndex = -1;
        for (int i = 0; i < presets.size(); i++) {
            if (Arrays.equals(bandLevels, presets.get(i).getBands())) {
                selectedIndex = i;
                break;
            }
        }
    }

    public void setPresetListener(PresetListener listener) {
        this.listener = listener;
    }

    @Override
    public void initViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recyclerView = view.findViewById(R.id.rv_preset);
        
        toolbar.setMenuBtn1(R.drawable.home_icon_save);
        // Save is shown only when the current levels match no preset.
        toolbar.setMenuBtn1Visibility(selectedIndex >= 0 ? View.GONE : View.VISIBLE);
        
        adapter = new PresetAdapter(getActivity());
        adapter.setPresets(presets);
        adapter.setSelectedPosition(selectedIndex);
        recyclerView.setAdapter(adapter);
        
        setupListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_preset;
    }
    
    @Override
    protected boolean isEdgeToEdge() {
        return true;
    }
}
