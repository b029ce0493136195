-- Tables of the print service, created in the in-memory database on first use.
-- Plain SQL that H2 runs; more tables may be appended at the end.

-- Print templates: fdata holds the template JSON.
CREATE TABLE IF NOT EXISTS t_svc_printmeta (
    fid VARCHAR(36) NOT NULL PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255),
    fformid VARCHAR(100),
    ftype VARCHAR(50),
    fversion VARCHAR(20),
    fdata CLOB
);

-- Print resources (images, font files): fdata holds the bytes, furl a file address.
CREATE TABLE IF NOT EXISTS t_svc_printresource (
    fid BIGINT NOT NULL PRIMARY KEY,
    fnumber VARCHAR(100),
    fname VARCHAR(255),
    furl VARCHAR(1000),
    fdata BLOB
);

-- Flex field properties: fdisprops holds JSON like {"disp":{"dispprop":"1"}}.
CREATE TABLE IF NOT EXISTS t_bas_flex_property (
    fid BIGINT NOT NULL PRIMARY KEY,
    fflexfield VARCHAR(100),
    fdisprops VARCHAR(2000)
);

-- Output files of print tasks (attachment service): one row per file, path in temp or attachment storage.
CREATE TABLE IF NOT EXISTS t_svc_printattach (
    ftaskid VARCHAR(50) NOT NULL,
    fseq INT NOT NULL,
    ffilename VARCHAR(255),
    ffilepath VARCHAR(1000),
    fdisktype VARCHAR(20),
    PRIMARY KEY (ftaskid, fseq)
);

-- Print clients by service number: ftype "B" is the new client; fheartbeat is the last touch (ms).
CREATE TABLE IF NOT EXISTS t_svc_printclient (
    fid BIGINT NOT NULL PRIMARY KEY,
    fnumber VARCHAR(100) NOT NULL UNIQUE,
    ftype VARCHAR(10),
    fsessionid VARCHAR(200),
    fheartbeat BIGINT
);

-- Printers of the print clients; fid is the printer id that print works name.
CREATE TABLE IF NOT EXISTS t_svc_cloudprinter (
    fid BIGINT NOT NULL PRIMARY KEY,
    fclientid BIGINT NOT NULL,
    fname VARCHAR(255) NOT NULL
);

-- Pages waiting for a print client, in fid order: fstatus "A" waiting, "B" fetched, "C" printed, "D" failed.
CREATE TABLE IF NOT EXISTS t_svc_clienttask (
    fid BIGINT NOT NULL PRIMARY KEY,
    ftaskid VARCHAR(100) NOT NULL UNIQUE,
    fservicen VARCHAR(100) NOT NULL,
    fprintername VARCHAR(255),
    fcopynum INT,
    ffileurl VARCHAR(1000),
    fstatus VARCHAR(1)
);
