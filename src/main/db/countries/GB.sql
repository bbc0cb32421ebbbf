-- What differs in the products database of the United Kingdom (make_assets.sh applies it after products.sql):
-- the bank account settings (IBAN pattern and length, national account number pattern) and the cashback banks.
INSERT INTO Parameters VALUES ('IBANRegEx', '^GB[0-9]{2}[A-Z]{4}[0-9]{14}$');
INSERT INTO Parameters VALUES ('IBANLength', '22');
INSERT INTO Parameters VALUES ('BBANRegEx', '^[A-Z]{4}[0-9]{14}$');
INSERT INTO CashbackBanks VALUES ('BARCGB22', 'Barclays');
INSERT INTO CashbackBanks VALUES ('HBUKGB4B', 'HSBC');
INSERT INTO CashbackBanks VALUES ('LOYDGB2L', 'Lloyds Bank');
