/*
 * A serializable class whose package-private constructor limits instantiation to this package.
 */
package unnamed;

import java.io.Serializable;

public final class NonInstantiable implements Serializable {

	NonInstantiable() {	}
}
