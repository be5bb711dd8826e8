/*
 * Collector that takes each value emitted to it and writes it into one state of a HomeViewModel,
 * chosen by the kind fixed at construction. Each case casts the value to the type its kind
 * expects, so a collector attached to the wrong stream fails with a ClassCastException. emit sets
 * the state directly and returns o_2.a without suspending; the continuation is not used.
 */
package app.ai2;

import com.dorrotix.app.data.local.entity.CheckInEntity;
import com.dorrotix.app.data.local.entity.HealthEntity;

import java.util.ArrayList;
import java.util.List;

import U0.o_2;
import u1.W_2;
import u1.j_2;

public final class HealthDataCollector implements j_2 {
    public final int kind;
    public final HomeViewModel viewModel;

    public HealthDataCollector(HomeViewModel homeViewModel, int kind) {
        this.kind = kind;
        this.viewModel = homeViewModel;
    }

    @Override // u1.j_2
    public final Object emit(Object value, Y0.d_2 continuation) {
        o_2 unitResult = o_2.a;
        // kind selects which view model state receives the emitted value
        switch (this.kind) {
            case 0:
                // Unboxing makes a null Boolean throw NullPointerException before any state
                // changes; cases 2, 3 and 7 do the same.
                Boolean loading = (Boolean) value;
                loading.booleanValue();
                this.viewModel.loadingState.j(null, loading);
                return unitResult;
            case 1:
                List<HealthEntity> list = (List) value;
                // An empty list leaves the weight, calories and water states at their previous
                // values.
                if (!list.isEmpty()) {
                    HomeViewModel homeViewModel = this.viewModel;
                    W_2 weightState = homeViewModel.weightState;
                    // Each metric is copied into its own list of Doubles and reduced by V0.t_2.Y;
                    // for two records weighing 60.0 and 62.0 the list passed on is [60.0, 62.0].
                    ArrayList weights = new ArrayList(V0.v.M(list));
                    for (HealthEntity entity : list) {
                        weights.add(Double.valueOf(entity.weight));
                    }
                    double weightTotal = V0.t_2.Y(weights);
                    weightState.getClass();
                    weightState.j(null, Double.valueOf(weightTotal));
                    ArrayList calories = new ArrayList(V0.v.M(list));
                    for (HealthEntity entity : list) {
                        calories.add(Double.valueOf(entity.calories));
                    }
                    double caloriesTotal = V0.t_2.Y(calories);
                    W_2 caloriesState = homeViewModel.caloriesState;
                    caloriesState.getClass();
                    caloriesState.j(null, Double.valueOf(caloriesTotal));
                    ArrayList water = new ArrayList(V0.v.M(list));
                    for (HealthEntity entity : list) {
                        water.add(Double.valueOf(entity.water));
                    }
                    double waterTotal = V0.t_2.Y(water);
                    W_2 waterState = homeViewModel.waterState;
                    waterState.getClass();
                    waterState.j(null, Double.valueOf(waterTotal));
                }
                return unitResult;
            case 2:
                Boolean streaming = (Boolean) value;
                streaming.booleanValue();
                HomeViewModel homeViewModel2 = this.viewModel;
                W_2 streamingState = homeViewModel2.streamingState;
                streamingState.getClass();
                streamingState.j(null, streaming);
                // Streaming updates two states: the streaming flag, and the expanded state through
                // expandedState.g with the same value.
                homeViewModel2.expandedState.g(streaming);
                return unitResult;
            case 3:
                Boolean input = (Boolean) value;
                input.booleanValue();
                this.viewModel.inputState.j(null, input);
                return unitResult;
            case 4:
                // String kinds 4 to 6 are set with i instead of j(null, value), and a null string
                // is passed on unchanged.
                this.viewModel.errorState.i((String) value);
                return unitResult;
            case 5:
                this.viewModel.draftState.i((String) value);
                return unitResult;
            case 6:
                this.viewModel.titleState.i((String) value);
                return unitResult;
            case 7:
                Boolean sending = (Boolean) value;
                sending.booleanValue();
                this.viewModel.sendingState.j(null, sending);
                return unitResult;
            case 8:
                CheckInEntity checkInEntity = (CheckInEntity) value;
                // A null check-in is ignored, so checkInState keeps the last non-null one.
                if (checkInEntity != null) {
                    this.viewModel.checkInState.j(null, checkInEntity);
                }
                return unitResult;
            // Default covers kind 9 and every other kind outside 0 to 8, treating the value as a
            // nullable HealthEntity.
            default:
                HealthEntity healthEntity = (HealthEntity) value;
                if (healthEntity != null) {
                    this.viewModel.healthState.j(null, healthEntity);
                }
                return unitResult;
        }
    }
}
