-- Sample content of the enterprise SDK stand-in (see stubs/ in the README).

CREATE TABLE CI_INFOOBJECTS (
  SI_ID INT PRIMARY KEY,
  SI_NAME VARCHAR(255) NOT NULL,
  SI_KIND VARCHAR(64) NOT NULL,
  SI_PARENTID INT NOT NULL,
  SI_CREATION_TIME TIMESTAMP NOT NULL
);
INSERT INTO CI_INFOOBJECTS VALUES
  (1, 'Reports', 'Folder', 0, TIMESTAMP '2026-01-05 09:00:00'),
  (2, 'Archive', 'Folder', 0, TIMESTAMP '2026-01-05 09:30:00'),
  (11, 'Sales', 'Document', 1, TIMESTAMP '2026-02-02 10:15:00'),
  (12, 'Budget', 'Document', 1, TIMESTAMP '2026-02-03 11:00:00'),
  (13, 'Forecast', 'Document', 1, TIMESTAMP '2026-02-14 08:45:00'),
  (14, 'Headcount', 'Document', 1, TIMESTAMP '2026-03-01 16:20:00'),
  (15, 'Forecast', 'Document', 1, TIMESTAMP '2026-03-09 13:05:00'),
  (16, 'Invoices', 'Document', 1, TIMESTAMP '2026-04-21 09:40:00'),
  (17, 'Travel', 'Document', 1, TIMESTAMP '2026-05-30 17:55:00'),
  (21, 'Sales 2025', 'Document', 2, TIMESTAMP '2025-12-31 23:30:00'),
  (22, 'Director''s Notes', 'Document', 2, TIMESTAMP '2026-06-12 12:00:00');

-- Logon tokens and their users; a user with no locale keeps the default one.
CREATE TABLE CI_LOGONTOKENS (
  SI_TOKEN VARCHAR(255) PRIMARY KEY,
  SI_USERID INT NOT NULL,
  SI_NAME VARCHAR(255) NOT NULL,
  SI_LOCALE VARCHAR(16)
);
INSERT INTO CI_LOGONTOKENS VALUES
  ('token-amelie', 101, 'amelie', 'fr-FR'),
  ('token-bob', 102, 'bob', NULL);

CREATE TABLE CI_PLUGINS (
  SI_ID INT PRIMARY KEY,
  SI_TYPE VARCHAR(64) NOT NULL,
  SI_PROGID VARCHAR(255) NOT NULL,
  SI_KIND VARCHAR(64) NOT NULL
);
INSERT INTO CI_PLUGINS VALUES
  (1, 'desktop', 'Sample.Document', 'Document'),
  (2, 'desktop', 'Sample.Spreadsheet', 'Spreadsheet'),
  (3, 'container', 'Sample.Folder', 'Folder');
