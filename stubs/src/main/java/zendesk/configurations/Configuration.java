// Stand-in for Zendesk's zendesk.configurations.Configuration (the Zendesk SDK is not served by
// the registry): the configuration object handed to the help-centre screens.
package zendesk.configurations;

import java.io.Serializable;

public interface Configuration extends Serializable {
}
