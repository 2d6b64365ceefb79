package app.home.callbacks

import androidx.fragment.app.Fragment

abstract class LocaleFragment : Fragment() {
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView, so subclass cleanup always comes last.
        onViewCleared()
    }

    // Hook for subclasses to release view-bound resources once the view is destroyed.
    open fun onViewCleared() {
    }
}
