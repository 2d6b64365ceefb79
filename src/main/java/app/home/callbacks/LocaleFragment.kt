package app.home.callbacks

import androidx.fragment.app.Fragment

abstract class LocaleFragment : Fragment() {
    // Hook for subclasses to release view-bound resources once the view is destroyed; BaseFragment
    // calls it once from its onDestroyView.
    open fun onViewCleared() {
    }
}
