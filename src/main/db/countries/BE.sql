-- What differs in the products database of Belgium (make_assets.sh applies it after products.sql):
-- the bank account settings (IBAN pattern and length, national account number pattern) and the cashback banks.
INSERT INTO Parameters VALUES ('IBANRegEx', '^BE[0-9]{14}$');
INSERT INTO Parameters VALUES ('IBANLength', '16');
INSERT INTO Parameters VALUES ('BBANRegEx', '^[0-9]{3}-?[0-9]{7}-?[0-9]{2}$');
INSERT INTO CashbackBanks VALUES ('GEBABEBB', 'BNP Paribas Fortis');
INSERT INTO CashbackBanks VALUES ('KREDBEBB', 'KBC');
INSERT INTO CashbackBanks VALUES ('BBRUBEBB', 'ING');
