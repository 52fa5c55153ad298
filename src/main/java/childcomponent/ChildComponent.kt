/*
 * Dagger subcomponent with no modules and no declared members.
 */
package childcomponent

import dagger.Subcomponent

@Subcomponent
interface ChildComponent
