package id.pelteto.clone.app.dialog;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import id.pelteto.clone.app.R;
import id.pelteto.clone.app.binding.TabbedDialogBinding;

/**
 * Picks a clone number from 1 to 1000, shown as tabs of 100 numbers, and whether the clone keeps
 * settings of its own. Tapping a number reports both through onNumberSelected and closes the
 * dialog; closing it otherwise reports nothing.
 */
public abstract class CloneNumberDialog extends AlertDialog.Builder {

    private static final int PAGE_SIZE = 100;
    private static final int PAGES = 10;

    private final TabbedDialogModel model = new TabbedDialogModel();
    private AlertDialog dialog;

    public CloneNumberDialog(final Context context, int cloneNumber, boolean individual) {
        super(context);
        model.cloneNumber = cloneNumber;
        model.individual.set(individual);
        model.page.set(Math.max(0, Math.min(PAGES - 1, (cloneNumber - 1) / PAGE_SIZE)));

        TabbedDialogBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.clone_number_dialog, null, false);
        binding.setDialogModel(model);
        binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int page = 0; page < PAGES; page++) {
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText((page * PAGE_SIZE + 1) + "–" + (page + 1) * PAGE_SIZE), page == model.page.get());
        }
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                model.page.set(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        final GridView numbers = binding.getRoot().findViewById(R.id.numbers);
        showPage(numbers);
        model.page.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                showPage(numbers);
            }
        });
        numbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                model.cloneNumber = model.page.get() * PAGE_SIZE + position + 1;
                onNumberSelected(model.cloneNumber, model.individual.get());
                dialog.dismiss();
            }
        });

        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.page.set(model.page.get() - 1);
            }
        });
        binding.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setMessage(R.string.dialog_clone_number_help)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
        setView(binding.getRoot());
    }

    /**
     * Fills the grid with the numbers of the current page and marks the current clone number.
     */
    private void showPage(GridView numbers) {
        int first = model.page.get() * PAGE_SIZE + 1;
        String[] labels = new String[PAGE_SIZE];
        for (int i = 0; i < PAGE_SIZE; i++) {
            labels[i] = Integer.toString(first + i);
        }
        numbers.setAdapter(new ArrayAdapter<>(numbers.getContext(), android.R.layout.simple_list_item_activated_1, labels));
        numbers.clearChoices();
        int index = model.cloneNumber - first;
        if (index >= 0 && index < PAGE_SIZE) {
            numbers.setItemChecked(index, true);
        }
    }

    public abstract void onNumberSelected(int cloneNumber, boolean individual);

    @Override
    public AlertDialog show() {
        dialog = super.show();
        return dialog;
    }

    public static final class TabbedDialogModel {
        /** The selected tab. */
        public final ObservableInt page = new ObservableInt();
        /** Whether the clone keeps settings of its own. */
        public final ObservableBoolean individual = new ObservableBoolean();
        public int cloneNumber;
    }
}
