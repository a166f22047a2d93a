package unnamed;

import com.lachesis.gcm.PlutoGcmService;
import com.lachesis.innerservice.InnerService;
import com.lachesis.innerservice.PlutoService;
import com.lachesis.module.jobscheduler.PlutoJobService;

/**
 * Each getter returns the base class itself rather than a subclass, so callers receive the
 * library's own service types unchanged.
 */
public class ServiceClassProvider implements ServiceClasses {
    @Override
    public Class<? extends PlutoJobService> getJobServiceClass() {
        return PlutoJobService.class;
    }

    @Override
    public Class<? extends InnerService> getInnerServiceClass() {
        return InnerService.class;
    }

    @Override
    public Class<? extends PlutoGcmService> getGcmServiceClass() {
        return PlutoGcmService.class;
    }

    @Override
    public Class<? extends PlutoService> getPlutoServiceClass() {
        return PlutoService.class;
    }
}
