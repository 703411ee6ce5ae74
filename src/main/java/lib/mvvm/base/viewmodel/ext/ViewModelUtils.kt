package lib.mvvm.base.viewmodel.ext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

object ViewModelUtils {
    /** The [owner]'s view model of [clazz], created from the Koin definition the first time. */
    fun <T : ViewModel> getViewModel(owner: ViewModelStoreOwner, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
        ViewModelProvider(owner, object : ViewModelProvider.Factory {
            override fun <V : ViewModel> create(modelClass: Class<V>): V = GlobalContext.get().get(clazz, qualifier, parameters)
        }).get(clazz.java)
}
