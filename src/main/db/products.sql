-- The products (common) database of the app, as plain SQL. make_assets.sh builds the SQLite file from it, adds each
-- country's own lines (countries/<Country>.sql: bank account settings, cashback banks) and encrypts it once per country
-- of ../assets/databases/countries.txt (databases/<FileName>), as CommonDatabase reads it.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- One row per SettingKey the code reads: feature flags on, the services at the stand-in server on this machine.
CREATE TABLE Parameters (Name TEXT PRIMARY KEY, Value TEXT);
INSERT INTO Parameters VALUES ('SeasonsAvailable', '1');
INSERT INTO Parameters VALUES ('ScanAvailable', '1');
INSERT INTO Parameters VALUES ('StoreLocatorAvailable', '1');
INSERT INTO Parameters VALUES ('RecipesAvailable', '1');
INSERT INTO Parameters VALUES ('PromoAvailable', '1');
INSERT INTO Parameters VALUES ('NotificationAvailable', '1');
INSERT INTO Parameters VALUES ('SynchroAvailable', '1');
INSERT INTO Parameters VALUES ('LoyaltyCardsAvailable', '1');
INSERT INTO Parameters VALUES ('DevelopmentEnvironment', '0');
INSERT INTO Parameters VALUES ('Currencies', 'EUR-€|GBP-£|USD-$|CHF-CHF');
INSERT INTO Parameters VALUES ('ServicesUrl', 'http://localhost:18080/');
INSERT INTO Parameters VALUES ('LeafletsServicesUrl', 'http://localhost:18080/leaflets-api/');
INSERT INTO Parameters VALUES ('NotificationURL', 'http://localhost:18080/push/');
INSERT INTO Parameters VALUES ('SynchroURL', 'http://localhost:18080/synchro/');
INSERT INTO Parameters VALUES ('ScanURL', 'http://localhost:18080/scan/GetProduct');
INSERT INTO Parameters VALUES ('UploadTicketURL', 'http://localhost:18080/tickets/upload');
INSERT INTO Parameters VALUES ('RequestCashbackURL', 'http://localhost:18080/cashback/RequestCashback');
INSERT INTO Parameters VALUES ('AzureAnalyticsURL', 'http://localhost:18080/analytics/events');
INSERT INTO Parameters VALUES ('ImageSearchURL', 'http://localhost:18080/imagesearch');
INSERT INTO Parameters VALUES ('GeocodingURL', 'http://localhost:18080');
INSERT INTO Parameters VALUES ('ImageBlobsURL', 'http://localhost:18080/blobs');
INSERT INTO Parameters VALUES ('RecipeSitesURL', 'http://localhost:18080/recipes/%s');
INSERT INTO Parameters VALUES ('InternetCheckURL', 'http://localhost:18080/');

CREATE TABLE Units (UnitID INTEGER PRIMARY KEY, Name TEXT NOT NULL, NamePlurial TEXT NOT NULL, Position INTEGER NOT NULL);
INSERT INTO Units VALUES (8, 'piece', 'pieces', 1);
INSERT INTO Units VALUES (2, 'kg', 'kg', 2);
INSERT INTO Units VALUES (3, 'g', 'g', 3);
INSERT INTO Units VALUES (4, 'l', 'l', 4);
INSERT INTO Units VALUES (5, 'pack', 'packs', 5);
INSERT INTO Units VALUES (6, 'bottle', 'bottles', 6);

CREATE TABLE Categories (CategoryID TEXT PRIMARY KEY, Name TEXT NOT NULL, Image TEXT, CategoryParentID TEXT,
  Units TEXT, Keywords TEXT NOT NULL, LongName TEXT NOT NULL, ShelvesDisplayed INTEGER NOT NULL, Seasons TEXT,
  Position INTEGER NOT NULL, IsParentCategory INTEGER NOT NULL);
-- The root of the tree (Category2.ROOT_ID) and the aisle of typed-in products (Category2.DEFAULT_ROOT_ID).
INSERT INTO Categories VALUES ('00000000-0000-0000-0000-000000000000', 'Products', '0', NULL, '8|', '', 'Products', 1, NULL, 0, 1);
INSERT INTO Categories VALUES ('2cfd0dfd-e73f-4165-a2d4-d3c0c95c3925', 'Other', '0', NULL, '8|', 'other', 'Other', 1, NULL, 99, 1);
INSERT INTO Categories VALUES ('2ee01aa6-d0bc-550d-aac6-a83aaeee6db0', 'Fruit and vegetables', '100', NULL, '8|', 'fruit vegetables', 'Fruit and vegetables', 1, NULL, 1, 1);
INSERT INTO Categories VALUES ('ef9a1556-a7f1-5278-a58b-27af93614166', 'Apples', '101', '2ee01aa6-d0bc-550d-aac6-a83aaeee6db0', '8|2|', 'apple apples fruit', 'Apples', 1, '000000022222', 1, 0);
INSERT INTO Categories VALUES ('19102dba-3ee9-548f-b6d2-b14c78068a10', 'Bananas', '102', '2ee01aa6-d0bc-550d-aac6-a83aaeee6db0', '8|2|', 'banana bananas fruit', 'Bananas', 1, NULL, 2, 0);
INSERT INTO Categories VALUES ('bc7f4780-291d-5376-86cc-b66f92089026', 'Tomatoes', '103', '2ee01aa6-d0bc-550d-aac6-a83aaeee6db0', '8|2|', 'tomato tomatoes', 'Tomatoes', 1, '000022222000', 3, 0);
INSERT INTO Categories VALUES ('f410a755-f138-5afd-851b-2c63a974bac0', 'Carrots', '104', '2ee01aa6-d0bc-550d-aac6-a83aaeee6db0', '2|5|', 'carrot carrots', 'Carrots', 1, NULL, 4, 0);
INSERT INTO Categories VALUES ('f9e15b26-8cda-5805-9d99-93decabc250a', 'Potatoes', '105', '2ee01aa6-d0bc-550d-aac6-a83aaeee6db0', '2|5|', 'potato potatoes', 'Potatoes', 1, NULL, 5, 0);
INSERT INTO Categories VALUES ('9c504296-59f9-5bff-b362-cef5bbd59f79', 'Lettuce', '106', '2ee01aa6-d0bc-550d-aac6-a83aaeee6db0', '8|', 'lettuce salad', 'Lettuce', 1, NULL, 6, 0);
INSERT INTO Categories VALUES ('3e4b6699-72bb-5382-be17-3808a274b122', 'Dairy', '107', NULL, '8|', 'dairy milk cheese', 'Dairy', 1, NULL, 2, 1);
INSERT INTO Categories VALUES ('4d6a20b6-aeaf-5c8b-be73-f8c700c06faa', 'Milk', '108', '3e4b6699-72bb-5382-be17-3808a274b122', '4|6|', 'milk', 'Milk', 1, NULL, 1, 0);
INSERT INTO Categories VALUES ('32bfe972-d34d-5dd6-b9d4-cf621705a677', 'Butter', '109', '3e4b6699-72bb-5382-be17-3808a274b122', '3|5|', 'butter', 'Butter', 1, NULL, 2, 0);
INSERT INTO Categories VALUES ('cc7cb9dd-b1aa-5342-891b-2ecdd0fb7afd', 'Cheese', '110', '3e4b6699-72bb-5382-be17-3808a274b122', '3|5|', 'cheese', 'Cheese', 1, NULL, 3, 0);
INSERT INTO Categories VALUES ('f00b5fbb-ff55-5dd2-a6c7-b63e813037fc', 'Yoghurt', '111', '3e4b6699-72bb-5382-be17-3808a274b122', '8|5|', 'yoghurt yogurt', 'Yoghurt', 1, NULL, 4, 0);
INSERT INTO Categories VALUES ('9ea60696-34c9-5e7a-baef-9c927582e0b0', 'Eggs', '112', '3e4b6699-72bb-5382-be17-3808a274b122', '8|5|', 'eggs egg', 'Eggs', 1, NULL, 5, 0);
INSERT INTO Categories VALUES ('32c38025-0ca7-5a19-ab6d-64df1f4d3366', 'Bakery', '113', NULL, '8|', 'bakery bread', 'Bakery', 1, NULL, 3, 1);
INSERT INTO Categories VALUES ('f4f8bfca-57f3-5833-b4a3-bf7428932b58', 'Bread', '114', '32c38025-0ca7-5a19-ab6d-64df1f4d3366', '8|', 'bread loaf', 'Bread', 1, NULL, 1, 0);
INSERT INTO Categories VALUES ('c8ac2c5b-25d0-5325-b0b5-2872aa47a56d', 'Croissants', '115', '32c38025-0ca7-5a19-ab6d-64df1f4d3366', '8|5|', 'croissant croissants', 'Croissants', 1, NULL, 2, 0);
INSERT INTO Categories VALUES ('5c39dcd4-698e-5149-9035-a87f519ef832', 'Flour', '116', '32c38025-0ca7-5a19-ab6d-64df1f4d3366', '2|5|', 'flour', 'Flour', 1, NULL, 3, 0);
INSERT INTO Categories VALUES ('2e0ddb59-26c2-50be-97e9-1ecbb04bf4c9', 'Drinks', '117', NULL, '8|', 'drinks', 'Drinks', 1, NULL, 4, 1);
INSERT INTO Categories VALUES ('f9f19245-c09f-58cc-baef-9302c4e969e9', 'Water', '118', '2e0ddb59-26c2-50be-97e9-1ecbb04bf4c9', '4|6|', 'water', 'Water', 1, NULL, 1, 0);
INSERT INTO Categories VALUES ('6d4250fa-d511-5a78-b565-ecac54b18cb1', 'Orange juice', '119', '2e0ddb59-26c2-50be-97e9-1ecbb04bf4c9', '4|6|', 'orange juice', 'Orange juice', 1, NULL, 2, 0);
INSERT INTO Categories VALUES ('91fedd8c-e489-5a8f-8b38-bcf6d82413b1', 'Coffee', '120', '2e0ddb59-26c2-50be-97e9-1ecbb04bf4c9', '3|5|', 'coffee', 'Coffee', 1, NULL, 3, 0);
INSERT INTO Categories VALUES ('79ade9fe-e705-5d7e-834f-fd5f6940c30e', 'Tea', '121', '2e0ddb59-26c2-50be-97e9-1ecbb04bf4c9', '5|', 'tea', 'Tea', 1, NULL, 4, 0);
INSERT INTO Categories VALUES ('532fdf8f-b2b2-594d-8376-e346db450f97', 'Beer', '122', '2e0ddb59-26c2-50be-97e9-1ecbb04bf4c9', '6|5|', 'beer', 'Beer', 1, NULL, 5, 0);
INSERT INTO Categories VALUES ('6a92b981-f532-585c-96bd-23e12dabb54f', 'Meat and fish', '123', NULL, '8|', 'meat fish', 'Meat and fish', 1, NULL, 5, 1);
INSERT INTO Categories VALUES ('5f7b0fa0-2a1a-55bd-8de8-b07fb446944f', 'Chicken', '124', '6a92b981-f532-585c-96bd-23e12dabb54f', '2|3|', 'chicken', 'Chicken', 1, NULL, 1, 0);
INSERT INTO Categories VALUES ('ab7db2fb-51df-54c9-890c-d3edc1c3e75a', 'Minced meat', '125', '6a92b981-f532-585c-96bd-23e12dabb54f', '3|', 'minced meat mince', 'Minced meat', 1, NULL, 2, 0);
INSERT INTO Categories VALUES ('df883e85-1a6f-5893-8707-f31132b4ade0', 'Salmon', '126', '6a92b981-f532-585c-96bd-23e12dabb54f', '3|', 'salmon fish', 'Salmon', 1, NULL, 3, 0);
INSERT INTO Categories VALUES ('df975038-061a-589f-b870-022b86f3867d', 'Ham', '127', '6a92b981-f532-585c-96bd-23e12dabb54f', '3|5|', 'ham', 'Ham', 1, NULL, 4, 0);
INSERT INTO Categories VALUES ('2e65cb39-bdec-5942-8c1c-6415a895bbad', 'Household', '128', NULL, '8|', 'household cleaning', 'Household', 1, NULL, 6, 1);
INSERT INTO Categories VALUES ('59f5550c-6adb-5fad-a6e4-fa85fe2d57df', 'Washing-up liquid', '129', '2e65cb39-bdec-5942-8c1c-6415a895bbad', '6|', 'washing up liquid dish soap', 'Washing-up liquid', 1, NULL, 1, 0);
INSERT INTO Categories VALUES ('9da11d5f-19c8-55f4-8bcc-9ed963e4098b', 'Toilet paper', '130', '2e65cb39-bdec-5942-8c1c-6415a895bbad', '5|', 'toilet paper', 'Toilet paper', 1, NULL, 2, 0);
INSERT INTO Categories VALUES ('5257a549-472e-c0f6-7461-47dfe9d50dca', 'Batteries', '131', '2e65cb39-bdec-5942-8c1c-6415a895bbad', '5|', 'battery batteries', 'Batteries', 1, NULL, 3, 0);

CREATE TABLE LeafletRetailers (LeafletRetailerID TEXT PRIMARY KEY, Name TEXT NOT NULL, Slug TEXT, Brand INTEGER NOT NULL,
  ImageName TEXT, ShoppingList INTEGER NOT NULL, Position INTEGER NOT NULL);
INSERT INTO LeafletRetailers VALUES ('92f436b1-4561-4df5-9a59-5cce8edbbccd', 'Freshmart', 'freshmart', 1, 'freshmart', 1, 1);
INSERT INTO LeafletRetailers VALUES ('cbb0282a-3197-49a2-9cc4-55e27eb02218', 'Quickshop', 'quickshop', 1, 'quickshop', 1, 2);
INSERT INTO LeafletRetailers VALUES ('0242584a-3d2c-4a44-8dc6-400159ad34cb', 'Green Grocer', 'green-grocer', 1, 'green-grocer', 1, 3);
INSERT INTO LeafletRetailers VALUES ('8cc4a296-1b5f-56c9-824d-0ff730084554', 'Corner Market', 'corner-market', 0, 'corner-market', 1, 4);
INSERT INTO LeafletRetailers VALUES ('58720a64-3ba1-5faa-8843-349a84729457', 'Budget Store', 'budget-store', 0, 'budget-store', 1, 5);

CREATE TABLE RetailersMigration (RetailerID TEXT, LeafletRetailerID TEXT);
INSERT INTO RetailersMigration VALUES ('a9611436-e7ab-5ddc-b978-93a589659e6c', '92f436b1-4561-4df5-9a59-5cce8edbbccd');

CREATE TABLE CashbackBanks (BIC TEXT PRIMARY KEY, BankName TEXT NOT NULL);

CREATE TABLE LoyaltyCards (LoyaltyCardID TEXT PRIMARY KEY, CardName1 TEXT, CardName2 TEXT, ImageName TEXT, RetailersID TEXT,
  Position INTEGER, NumberDisplayed INTEGER, BarcodeType TEXT);
INSERT INTO LoyaltyCards VALUES ('c8486971-0309-5be2-9306-c14e511bbf77', 'Freshmart', 'Fresh card', 'freshmart', '92f436b1-4561-4df5-9a59-5cce8edbbccd', 1, 1, 'EAN_13');
INSERT INTO LoyaltyCards VALUES ('297d56b3-4b71-503b-8c9c-b54ac62226a9', 'Quickshop', 'Club', 'quickshop', 'cbb0282a-3197-49a2-9cc4-55e27eb02218', 2, 0, 'CODE_128|EAN_13');

