-- Stand-in for sign-in, which is not part of this code: the token that a demo user was issued.
-- The README's start commands load it after the schema; the main code never does.
MERGE INTO USER_TOKEN KEY (TOKEN_ID) VALUES ('demo-token', 'DEMO');
