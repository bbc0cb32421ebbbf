-- What differs in the products database of Switzerland (make_assets.sh applies it after products.sql):
-- the bank account settings (IBAN pattern and length, national account number pattern) and the cashback banks.
INSERT INTO Parameters VALUES ('IBANRegEx', '^CH[0-9]{7}[0-9A-Z]{12}$');
INSERT INTO Parameters VALUES ('IBANLength', '21');
INSERT INTO Parameters VALUES ('BBANRegEx', '^[0-9]{5}[0-9A-Z]{12}$');
INSERT INTO CashbackBanks VALUES ('POFICHBE', 'PostFinance');
INSERT INTO CashbackBanks VALUES ('UBSWCHZH', 'UBS');
