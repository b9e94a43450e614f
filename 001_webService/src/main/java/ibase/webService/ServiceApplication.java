package ibase.webService;

import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

/** Registers the resources of part 001 at the root path. */
@ApplicationPath("/")
public class ServiceApplication extends Application
{
	@Override
	public Set<Class<?>> getClasses()
	{
		return Set.of(DocumentHandlerService.class, DocumentViewerService.class, E12InvokeWorkService.class,
				GstinDetailService.class, IntentService.class);
	}
}
