/*
 * execute runs once per printed page and writes that page's file key into a distributed cache hash
 * keyed by the task. savePrtResult runs after the pages and only sets that hash's expiry, so the
 * keys stay readable as long as the temporary files do. Pages are saved through
 * ClientServiceProvider.savePage, so both client providers write page files the same way.
 */
package kd.bos.print.service.provider;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.print.api.FileStorageType;
import kd.bos.print.core.execute.qrender.CJob;
import kd.bos.print.core.execute.qrender.CPaper;
import kd.bos.print.core.service.IClientService;
import kd.bos.print.core.service.PrtAttach;

/**
 * Client-script output: each page is saved as a temporary file whose key is kept in the
 * "CachePrtRegion" cache under the task key, one field per page sequence.
 */
public class ClientScptServiceProvider implements IClientService {

    /**
     * The cache key of the task's pages.
     */
    public static String getTaskKey(String taskId) {
        return "prt_scpt_" + taskId;
    }

    /**
     * Saves the page and records its file key ("id=..." of the temporary file URL) under its sequence.
     */
    @Override
    public void execute(CJob cJob) {
        CPaper paper = cJob.getInfo();
        String url = ClientServiceProvider.savePage(paper);
        // The stored value is the URL's query string, so '...?id=abc' stores 'id=abc'; a URL
        // without '?' is kept whole, because indexOf returns -1.
        cache().put(getTaskKey(paper.getTaskId()), String.valueOf(paper.getSeq()), url.substring(url.indexOf('?') + 1));
    }

    /**
     * Lets the task's page entries expire with their temporary files.
     */
    @Override
    public void savePrtResult(PrtAttach prtAttach) {
        // Expiry uses the same timeout as the page files, so the cache entries do not outlive the
        // files they point to.
        cache().expireAfter(getTaskKey(prtAttach.getTaskId()), FileStorageType.TEMP_FILE.getTimeout());
    }

    private static DistributeSessionlessCache cache() {
        return CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("CachePrtRegion");
    }
}
