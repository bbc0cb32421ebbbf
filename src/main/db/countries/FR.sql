-- What differs in the products database of France (make_assets.sh applies it after products.sql):
-- the bank account settings (IBAN pattern and length, national account number pattern) and the cashback banks.
INSERT INTO Parameters VALUES ('IBANRegEx', '^FR[0-9]{12}[0-9A-Z]{11}[0-9]{2}$');
INSERT INTO Parameters VALUES ('IBANLength', '27');
INSERT INTO Parameters VALUES ('BBANRegEx', '^[0-9]{10}[0-9A-Z]{11}[0-9]{2}$');
INSERT INTO CashbackBanks VALUES ('BNPAFRPP', 'BNP Paribas');
INSERT INTO CashbackBanks VALUES ('AGRIFRPP', 'Crédit Agricole');
INSERT INTO CashbackBanks VALUES ('SOGEFRPP', 'Société Générale');
