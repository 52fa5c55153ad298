package modulecomponent

import dagger.Module

@Module
class ComponentModule
