-- What differs in the products database of the Netherlands (make_assets.sh applies it after products.sql):
-- the bank account settings (IBAN pattern and length, national account number pattern) and the cashback banks.
INSERT INTO Parameters VALUES ('IBANRegEx', '^NL[0-9]{2}[A-Z]{4}[0-9]{10}$');
INSERT INTO Parameters VALUES ('IBANLength', '18');
INSERT INTO Parameters VALUES ('BBANRegEx', '^[A-Z]{4}[0-9]{10}$');
INSERT INTO CashbackBanks VALUES ('ABNANL2A', 'ABN AMRO');
INSERT INTO CashbackBanks VALUES ('INGBNL2A', 'ING');
INSERT INTO CashbackBanks VALUES ('RABONL2U', 'Rabobank');
