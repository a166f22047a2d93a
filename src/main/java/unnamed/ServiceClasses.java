package unnamed;

import com.lachesis.gcm.PlutoGcmService;
import com.lachesis.innerservice.InnerService;
import com.lachesis.innerservice.PlutoService;
import com.lachesis.module.jobscheduler.PlutoJobService;

/**
 * The push SDK's service classes that the app runs it with.
 */
public interface ServiceClasses {
    Class<? extends PlutoJobService> getJobServiceClass();

    Class<? extends InnerService> getInnerServiceClass();

    Class<? extends PlutoGcmService> getGcmServiceClass();

    Class<? extends PlutoService> getPlutoServiceClass();
}
