package ibase.webService;

import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/** Registers the resources of part 002 at the root path. */
@ApplicationPath("/")
public class ServiceApplication extends Application
{
	@Override
	public Set<Class<?>> getClasses()
	{
		return Set.of(GstinDetailService.class);
	}

	/** DocumentHandlerService is a non-static inner class: its instance is made through an outer one. */
	@Override
	public Set<Object> getSingletons()
	{
		return Set.of(new E12InvokeWorkService().new DocumentHandlerService());
	}
}
