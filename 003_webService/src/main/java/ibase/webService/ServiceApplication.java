package ibase.webService;

import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/** Registers the resources of part 003 at the root path. */
@ApplicationPath("/")
public class ServiceApplication extends Application
{
	@Override
	public Set<Class<?>> getClasses()
	{
		return Set.of(E12InvokeWorkFlowService.class);
	}
}
