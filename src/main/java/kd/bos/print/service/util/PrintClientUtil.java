/*
 * Clients and printers live in two tables joined on the printer's client id. A client's status
 * comes from its last heartbeat, stored as epoch milliseconds, and from the count of its open rows
 * in t_svc_clienttask. doHeartBeat is the write path: it makes sure the client row exists, then
 * stamps the time and session that printerStatus reads.
 */
package kd.bos.print.service.util;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.license.LicenseServiceHelper;
import kd.bos.license.api.LicenseCheckResult;

/**
 * Cloud printing: the licence check, the printers of the print clients (t_svc_cloudprinter,
 * t_svc_printclient), their status and the clients' heartbeats.
 */
public class PrintClientUtil {

    /** Licence item of cloud printing. */
    private static final String CLOUD_PRINT_LICENSE = "bos_cloudprint";
    /** Type of the clients that register themselves (addressed by service number). */
    private static final String CLIENT_TYPE_NEW = "B";
    /** A client without a heartbeat for this long is offline. */
    private static final long HEARTBEAT_TIMEOUT_MS = 90_000L;

    private PrintClientUtil() {
    }

    /**
     * Asks the licence service whether cloud printing is licensed; callers refuse when it is not.
     */
    public static LicenseCheckResult checkCloudPrintLicense() {
        return LicenseServiceHelper.checkLicense(CLOUD_PRINT_LICENSE);
    }

    /**
     * Returns the printer with that id and its client, or null when there is none.
     */
    public static CloudPrinter getCloudPrinter(long printerId) {
        String sql = "select p.fname,c.fnumber,c.fid,c.ftype from t_svc_cloudprinter p"
                + " join t_svc_printclient c on c.fid=p.fclientid where p.fid=?";
        // The inner join drops a printer whose client row is missing, so that printer gives null
        // just like an unknown id.
        return DB.query(DBRoute.basedata, sql, new Object[]{printerId}, rs -> rs.next()
                ? new CloudPrinter(rs.getString(1), rs.getString(2), rs.getLong(3), rs.getString(4)) : null);
    }

    /**
     * Offline when the client does not hold the printer or sent no recent heartbeat, busy while
     * the client has pages not yet printed, else online.
     */
    public static PrinterStatus printerStatus(String serviceN, String printerName, String serviceType) {
        String sql = "select c.fheartbeat from t_svc_printclient c join t_svc_cloudprinter p on p.fclientid=c.fid"
                + " where c.fnumber=? and c.ftype=? and p.fname=?";
        long heartbeat = DB.query(DBRoute.basedata, sql, new Object[]{serviceN, serviceType, printerName},
                rs -> rs.next() ? rs.getLong(1) : 0L);
        // A heartbeat 60 000 ms ago passes; one 120 000 ms ago is offline.
        if (System.currentTimeMillis() - heartbeat > HEARTBEAT_TIMEOUT_MS) {
            return PrinterStatus.offline;
        }
        // Open rows are counted for the whole client, not only this printer: rows in 'A', the
        // state ClientServiceProvider writes, or in 'B'.
        int open = DB.query(DBRoute.basedata, "select count(*) from t_svc_clienttask where fservicen=? and fstatus in ('A','B')",
                new Object[]{serviceN}, rs -> rs.next() ? rs.getInt(1) : 0);
        return open > 0 ? PrinterStatus.busy : PrinterStatus.online;
    }

    /**
     * Marks the client online now (registering it when new) and records its session.
     */
    public static void doHeartBeat(String globalSessionId, String serviceNumber) {
        // Registering first gives the update below a row to change.
        long clientId = registerClient(serviceNumber);
        DB.execute(DBRoute.basedata, "update t_svc_printclient set fheartbeat=?,fsessionid=? where fid=?",
                new Object[]{System.currentTimeMillis(), globalSessionId, clientId});
    }

    /**
     * Returns the id of the client with that service number, registering a new client when absent.
     */
    public static long registerClient(String serviceNumber) {
        // Looks up by service number alone, unlike printerStatus, which also matches the type.
        Long id = DB.query(DBRoute.basedata, "select fid from t_svc_printclient where fnumber=?",
                new Object[]{serviceNumber}, rs -> rs.next() ? rs.getLong(1) : null);
        if (id == null) {
            // A new client gets a generated id and type B; its heartbeat stays empty until the
            // update in doHeartBeat.
            id = DB.genLongId("t_svc_printclient");
            DB.execute(DBRoute.basedata, "insert into t_svc_printclient(fid,fnumber,ftype) values(?,?,?)",
                    new Object[]{id, serviceNumber, CLIENT_TYPE_NEW});
        }
        return id;
    }

    /**
     * A cloud printer: its name at the client, the client's service number, id and type.
     */
    public static class CloudPrinter {
        private final String printerName;
        private final String serviceN;
        private final long serviceId;
        private final String serviceType;

        /**
         * Package-private, so only code in this package builds these, as getCloudPrinter does from
         * a query row.
         */
        CloudPrinter(String printerName, String serviceN, long serviceId, String serviceType) {
            this.printerName = printerName;
            this.serviceN = serviceN;
            this.serviceId = serviceId;
            this.serviceType = serviceType;
        }

        /** Returns the printer name. */
        public String getPrinterName() {
            return printerName;
        }

        /** Returns the service number of the client. */
        public String getServiceN() {
            return serviceN;
        }

        /** Returns the id of the client. */
        public long getServiceId() {
            return serviceId;
        }

        /** "B" for a new (self-registered) client. */
        public String getServiceType() {
            return serviceType;
        }
    }

    /**
     * State of a printer for a new print job.
     */
    public enum PrinterStatus {
        /**
         * The lower-case names are the exact strings that name() returns and valueOf accepts.
         */
        online, offline, busy
    }
}
