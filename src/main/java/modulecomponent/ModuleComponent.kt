package modulecomponent

import dagger.Subcomponent

@Subcomponent(modules = [ComponentModule::class])
interface ModuleComponent
