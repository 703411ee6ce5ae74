/*
 * Wires Koin dependencies: one FeedbackRemoteSource feeds both FeedbackLocalSource and
 * FeedbackRepository, which FeedbackViewModel and SecondaryViewModel receive respectively.
 */
package app.di.modules

import app.data.feedback.FeedbackLocalSource
import app.data.feedback.FeedbackRepository
import app.data.feedback.remote.FeedbackRemoteSource
import com.app.ui.FeedbackViewModel
import com.app.ui.SecondaryViewModel
import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

object AppModules {
    val serviceModule = module {
        single { FeedbackRemoteSource() }
        // Each single is created once per Koin container, so the local source and repository share
        // the same FeedbackRemoteSource instance.
        single { FeedbackLocalSource(get<FeedbackRemoteSource>()) }
        single { FeedbackRepository(get<FeedbackRemoteSource>()) }
    }

    val viewModelModule = module {
        viewModel { FeedbackViewModel(get<FeedbackLocalSource>()) }
        viewModel { SecondaryViewModel(get<FeedbackRepository>()) }
    }

    /**
     * Koin resolves definitions when they are requested, so viewModelModule can come before
     * serviceModule here.
     */
    val allModules = listOf(viewModelModule, serviceModule)
}
