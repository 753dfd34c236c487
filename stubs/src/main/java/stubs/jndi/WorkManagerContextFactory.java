// Stand-in for the application server's naming service (JNDI): chosen by jndi.properties, its
// initial context hands out one WorkManager stand-in for any name that is looked up.
package stubs.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import com.ibm.websphere.asynchbeans.WorkManager;

public class WorkManagerContextFactory implements InitialContextFactory {
    private static final WorkManager MANAGER = new WorkManager();

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        return new InitialContext(true) {
            public Object lookup(String name) {
                return MANAGER;
            }
        };
    }
}
