/*
 * Keeps health, diet and dark-mode values as in-memory state flows and persists every change in
 * the background. Each update method first swaps in a copied snapshot with the new field clamped,
 * then launches a coroutine in the view model scope that saves that state. The in-memory value
 * therefore changes at once, while storage catches up later. Family events keep no local state and
 * go straight to the repository.
 */
package com.dorrotix.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorrotix.app.data.SettingsDataStore
import com.dorrotix.app.data.local.entity.DietEntity
import com.dorrotix.app.data.local.entity.HealthEntity
import com.dorrotix.app.data.repository.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppViewModel(application: Application) : AndroidViewModel(application) {

    // ── Health Metrics ──
    private val _health = MutableStateFlow(HealthEntity())
    private val _diet = MutableStateFlow(DietEntity())

    // ── Settings ──
    private val _isDarkMode = MutableStateFlow(false)

    // ── Health & Diet Updates ──
    fun updateWeight(kg: Float) {
        // Negative weights floor to 0, so -3.5 stores 0f, and there is no upper bound.
        _health.value = _health.value.copy(weight = if (kg < 0) 0f else kg)
        // The lambda reads _health.value when the coroutine runs, so two quick updates may both
        // save the newer snapshot.
        viewModelScope.launch { repo.saveHealth(_health.value) }
    }
    fun updateTemperature(celsius: Float) {
        _health.value = _health.value.copy(temperature = if (celsius < 0) 0f else celsius)
        viewModelScope.launch { repo.saveHealth(_health.value) }
    }
    fun updateMenstrual(day: Int) {
        // Clamped to 0..15, so 20 becomes 15 and -1 becomes 0.
        _health.value = _health.value.copy(menstrualDay = day.coerceIn(0, 15))
        viewModelScope.launch { repo.saveHealth(_health.value) }
    }
    fun updateDietBreakfast(text: String) {
        _diet.value = _diet.value.copy(breakfast = text)
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }
    fun updateDietLunch(text: String) {
        _diet.value = _diet.value.copy(lunch = text)
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }
    fun updateDietDinner(text: String) {
        _diet.value = _diet.value.copy(dinner = text)
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }
    fun updateDietWater(cups: Int) {
        // Clamped to 0..20 cups, so 25 stores 20.
        _diet.value = _diet.value.copy(waterCups = cups.coerceIn(0, 20))
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }
    fun updateDietCalories(kcal: Int) {
        _diet.value = _diet.value.copy(calories = if (kcal < 0) 0 else kcal)
        viewModelScope.launch { repo.saveDiet(_diet.value) }
    }

    // ── Family Events ──
    fun addFamilyEvent(emoji: String, title: String, meta: String) {
        viewModelScope.launch { repo.addEvent(emoji, title, meta) }
    }

    // ── Dark Mode ──
    fun toggleDarkMode() {
        // The flag is flipped before the launch, so the saved value always matches the new
        // in-memory one.
        _isDarkMode.value = !_isDarkMode.value
        viewModelScope.launch { settingsStore.setDarkMode(_isDarkMode.value) }
    }
}
